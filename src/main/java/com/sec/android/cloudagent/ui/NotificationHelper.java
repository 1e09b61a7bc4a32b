/*
 * Posts and cancels the agent's status notifications and launches CloudUIActivity to show dialogs.
 * Each public show or hide method fixes a notification ID from 10000 to 10003. postNotification
 * passes that ID both to buildNotification, where it selects the title, text and style, and to
 * NotificationManager.notify, so posting the same ID again replaces the earlier notification. The
 * context stored by init serves both notifications and dialog launches.
 */
package com.sec.android.cloudagent.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sec.android.cloudagent.R;
import com.sec.android.cloudagent.Logger2;

/**
 * Lazy singleton. init must run before showDialog, which uses the stored context. Posting and
 * cancelling do nothing until init has set the manager.
 */
public class NotificationHelper {
    private NotificationManager notificationManager = null;
    private Context context;
    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    public void showProgress() {
        // Same ID as hideProgress, so hiding cancels exactly this notification.
        int id = 10000;
        postNotification(id, 0, null, R.drawable.mao_notification);
    }

    public void hideProgress() {
        int id = 10000;
        cancelNotification(id);
    }

    /**
     * vendorId is a string resource ID whose text goes into the failure message; a non-null intent
     * becomes the notification's tap action.
     */
    public void showAuthFailure(int vendorId, Intent intent, int iconId) {
        int id = 10001;
        postNotification(id, vendorId, intent, iconId);
    }

    public void showConflict() {
        int id = 10002;
        postNotification(id, 0, null, R.drawable.dropbox_icon);
    }

    public void showUpdateConflict() {
        int id = 10003;
        postNotification(id, 0, null, R.drawable.dropbox_icon);
    }

    public void showDialog(int dialogId) {
        Logger2.log("showDialog() dialogID = " + dialogId);
        Intent intent = new Intent().setClassName("com.sec.android.cloudagent", "com.sec.android.cloudagent.ui.CloudUIActivity");
        intent.putExtra("DialogID", dialogId);
        // NEW_TASK is needed because the stored context need not be an activity; NO_HISTORY keeps
        // CloudUIActivity out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    private void postNotification(int id, int vendorId, Intent intent, int iconId) {
        if ( notificationManager != null ) {
            Notification.Builder note = buildNotification(context, id, vendorId, intent, iconId);
            notificationManager.notify(id, note.getNotification());
        }
    }

    private Notification.Builder buildNotification(Context context, int id, int vendorId, Intent intent, int iconId) {
        CharSequence title = "";
        CharSequence content = "";
        Notification.Builder note = new Notification.Builder(context);
        // An ID outside 10000 to 10003 matches no branch and gets only the small icon and the
        // optional intent.
        if ( id == 10000 ) {
            title = context.getText(R.string.mao_title);
            note.setOngoing(true);
            // A max of zero with indeterminate set gives an animated bar with no measured
            // progress, and setOngoing stops the user from swiping it away.
            note.setProgress(0, 0, true);
            note.setContentTitle(title);
        } else if ( id == 10001 ) {
            title = context.getText(R.string.auth_fail_title);
            // The text of the vendorId resource is passed as the format argument of auth_fail_msg.
            content = context.getString(R.string.auth_fail_msg, context.getString(vendorId));
            note.setContentText(content);
            note.setContentTitle(title);
        } else if ( id == 10002 ) {
            title = context.getText(R.string.doc_conflict_msg);
            content = context.getString(R.string.doc_conflict_create_msg);
            note.setContentText(content);
            note.setContentTitle(title);
        } else if ( id == 10003 ) {
            title = context.getText(R.string.doc_conflict_msg);
            content = context.getString(R.string.doc_conflict_update_msg);
            note.setContentText(content);
            note.setContentTitle(title);
        }
        note.setSmallIcon(iconId);

        if ( intent != null ) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with the latest intent's on each post.
            note.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return note;
    }

    private void cancelNotification(int id) {
        if ( notificationManager != null ) {
            notificationManager.cancel(id);
        }
    }
}
