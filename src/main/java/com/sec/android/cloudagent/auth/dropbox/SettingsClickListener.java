/*
 * Positive-button handler for the rationale dialog. It opens the system screen for managing this
 * package's permissions in a new task, then dismisses the dialog and finishes the hosting
 * activity, whose context must be an Activity.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SettingsClickListener implements DialogInterface.OnClickListener {
	final PermissionRationaleDialog permissionDialog;
	SettingsClickListener(PermissionRationaleDialog permissionDialog) {
		this.permissionDialog = permissionDialog;

	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent permissionIntent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
		permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		permissionIntent.putExtra(Intent.EXTRA_PACKAGE_NAME, permissionDialog.context.getPackageName());
		permissionDialog.context.startActivity(permissionIntent);
		permissionDialog.dismiss();
		((Activity)permissionDialog.context).finish();
	}
}
