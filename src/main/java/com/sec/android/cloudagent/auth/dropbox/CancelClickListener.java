/*
 * Negative-button handler for the permission rationale dialog: pressing it finishes the hosting
 * activity, so the dialog's context must be an Activity for the cast to succeed.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final PermissionRationaleDialog permissionDialog;
	CancelClickListener(PermissionRationaleDialog permissionDialog) {
		this.permissionDialog = permissionDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Activity)permissionDialog.context).finish();
	}

}
