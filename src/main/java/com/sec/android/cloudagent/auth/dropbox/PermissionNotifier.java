/*
 * Posts a status-bar notification asking the user to grant storage permission from the app's
 * details settings screen. It scans the given list for WRITE_EXTERNAL_STORAGE entries, collecting
 * the ones not yet granted and a comma-separated system label for each. It then builds a custom
 * RemoteViews layout whose settings button fires a PendingIntent to that screen. It returns true
 * only when a notification was actually posted.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.R;

import java.util.ArrayList;

public class PermissionNotifier {
	static PermissionNotifier instance;

	/**
	 * Lazily created singleton; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static PermissionNotifier getInstance() {
		if (instance == null)
			instance = new PermissionNotifier();

		return instance;
	}

	public boolean showPermissionNotification(Context context, NotificationManager notiManager, String[] permissionList) {
		boolean result = false;
		Logger2.info("show_permission_notification");
		if (permissionList != null) {
			Logger2.info("permission Size : "+ permissionList.length);
			StringBuilder permissionStr = null;
			int nameId = -1;
			ArrayList<String> missingStoragePermissions = new ArrayList<String>();
			for(int i=0; i<permissionList.length; i++) {
				// Only WRITE_EXTERNAL_STORAGE is looked at, and other entries are ignored. The
				// label is added once per matching entry whether or not it is granted, so two
				// matching entries give "label, label".
				if (permissionList[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (context.checkSelfPermission(permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
						missingStoragePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						Logger2.info("STORAGE PERMISSION NOT GRANTED");
					} else {
						Logger2.info("STORAGE PERMISSION ALREADY GRANTED");
					}
					// Looks up the storage group label string by name from the platform's own
					// resources.
					nameId = Resources.getSystem().getIdentifier("permgrouplab_storage", "string", "android");
					if(permissionStr == null) {
						permissionStr = new StringBuilder(context.getString(nameId));
					} else {
						permissionStr.append(", "+context.getString(nameId));
					}
				}
			}

			// Returns false when every matching entry is granted or the list holds none, so no
			// notification appears.
			if(missingStoragePermissions.size() == 0) {
				Logger2.info("NO PERMISSION NEEDED");
				return result;
			}
			permissionList = missingStoragePermissions.toArray(new String[missingStoragePermissions.size()]);
			RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_permission_notification);
			notificationView.setTextViewText(R.id.permission_noti_title, String.format(context.getString(R.string.noti_permission_title), context.getString(R.string.app_name)));
			notificationView.setTextViewText(R.id.permission_noti_description, String.format(context.getString(R.string.permission_notification_msg), context.getString(R.string.app_name)));
			notificationView.setTextViewText(R.id.btn_permission_settings, context.getString(R.string.setting));
			if(permissionStr != null) {
				notificationView.setTextViewText(R.id.permission_list, permissionStr);
			} else {
				notificationView.setTextViewText(R.id.permission_list, "");
			}
			Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
			Intent appDetailsSettings = new Intent();
			appDetailsSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			appDetailsSettings.setData(packageUri);
			appDetailsSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, appDetailsSettings, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setPriority(Notification.PRIORITY_MIN);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setAutoCancel(true);
			builder.setContent(notificationView);
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
			// This later call replaces the launcher icon set above, so the notification shows the
			// dropbox_icon drawable.
			builder.setSmallIcon(R.drawable.dropbox_icon);
			notificationView.setOnClickPendingIntent(R.id.btn_permission_settings, pIntent);
			Notification notification = builder.build();
			// The same layout is used for the expanded view, so the settings button is reachable
			// there too.
			notification.bigContentView = notificationView;
			// A fixed tag and id 0 make each new call replace the previous notification rather
			// than stacking.
			notiManager.notify("CloudAgent Permission request", 0, notification);
			result = true;
		} else {
			Logger2.info("permission List Null");
		}
		return result;
	}
}
