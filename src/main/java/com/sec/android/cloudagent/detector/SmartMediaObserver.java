package com.sec.android.cloudagent.detector;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.auth.dropbox.PermissionNotifier;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;

/**
 * Singleton observer on the media store URI and its descendants; each change either stops the
 * detector or schedules a scan.
 */
public class SmartMediaObserver extends ContentObserver {

    private static SmartMediaObserver instance = null;

    /**
     * Static and overwritten by the constructor, so it holds the context from the first
     * getInstance call; later context arguments are ignored.
     */
    private static Context context = null;

    /**
     * Constructor
     */
    private SmartMediaObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    /**
     * To get instance of this class
     * 
     * @return ContentObserver
     */
    public static SmartMediaObserver getInstance(Context context) {
        if (instance == null) {
            // The Handler is bound to the calling thread's looper, so the first call must come
            // from a thread that has one.
            instance = new SmartMediaObserver(new Handler(), context);
        }
        return instance;
    }

    /**
     * To check the required permissions by Cloud
     *
     * @param uri
     * @return boolean
     */
    private boolean checkPermissions(Uri uri) {
        // The result is false whenever storage permissions are missing; the notification is shown
        // only when MediaStoreHelper.enabled is false.
        boolean hasPermissions = true;
        if (!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)) {
            Logger2.debug("CheckRequiredPermission return false!");
            if (MediaStoreHelper.enabled) {
                Logger2.debug("AndroidUtils.StartPermissionActivity return true!");
                 hasPermissions = false;
            } else {
                Logger2.debug("AndroidUtils.StartPermissionActivity return false!");
                 hasPermissions = false;
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                // To notify the user to retry the same operation by allowing the
                // required permissions!
                PermissionNotifier.getInstance().showPermissionNotification(context,notificationManager, CloudUtils.STORAGE_PERMISSIONS);
            }
        } else {
            Logger2.debug("CheckRequiredPermission return true!");
        }
        return hasPermissions;
    }

    /**
     * To register the listener tp respond the changes in media store
     * 
     * @return void
     */
    public void register() {
        Logger2.info("register smart observer");
        // The boolean true also delivers changes for URIs below CONTENT_URI.
        context.getContentResolver().registerContentObserver(MediaStoreHelper.MEDIA_FILES_URI, true,
                instance);
    }

    /**
     * To unregister the listener to respond the changes in media store
     * 
     * @return void
     */
    public void unregister() {
        Logger2.info("unregister smart observer");
        context.getContentResolver().unregisterContentObserver(instance);
    }

    /**
     * if any media files are observed, then start the same to initiate CloudSync
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger2.info("SmartMediaObserver:onChange!!Uri:" + uri);

        // Stop observing when the document root is gone
        if (!DocumentSyncHandler.documentRootExists()) {
            // Stopping also deletes every pending sync record, not only the observer.
            SmartDetector.stopObserver();
            return;
        }

        if (checkPermissions(uri)) {
            SmartDetector.getInstance().scheduleScan(uri);
        }
    }
}
