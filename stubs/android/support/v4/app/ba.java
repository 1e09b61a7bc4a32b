// Stand-in for the support library's notification builder (not served by the registries here),
// over android.app.Notification.Builder with the calls PermissionNotifier makes.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class ba {
    private final Notification.Builder builder;

    public ba(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Priority. */
    public ba c(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** Small icon. */
    public ba a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Cancelled when tapped. */
    public ba a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Content view. */
    public ba a(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    /** Visibility on the lock screen. */
    public ba b(int visibility) {
        builder.setVisibility(visibility);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
