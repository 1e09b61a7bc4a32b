/*
 * Shows an alert explaining why a permission is needed, with a button to the permission settings
 * and a cancel button. Both buttons end the hosting activity, so the context must be an Activity.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.app.AlertDialog;
import android.content.Context;

import com.sec.android.cloudagent.R;

public class PermissionRationaleDialog {
	Context context = null;
	private AlertDialog dialog = null;
	private String permissionName = "";

	public PermissionRationaleDialog(Context context, String permissionName) {
		this.context = context;
		this.permissionName = permissionName;
	}

	private String buildRationaleMessage() {
		String rationaleMsg = "";
		String cloudAgentAppName =context.getResources().getString(R.string.app_name);
		String permissionName = "";
		int nameId = 0;
		// WRITE_EXTERNAL_STORAGE is the only name mapped to a label resource, so callers must pass
		// it.
		if(this.permissionName.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			nameId = R.string.permission_name_storage;
		}

		permissionName = context.getResources().getString(nameId);
		rationaleMsg = context.getResources().getString(R.string.request_permission_rationale, cloudAgentAppName, permissionName);
		return rationaleMsg;
	}

	public void show() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
		dialogBuilder.setMessage(buildRationaleMessage());
		// Not cancelable, so back or outside taps do not close it; the user must pick a button.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(context.getResources().getString(R.string.setting),
				new SettingsClickListener(this));
		dialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
				new CancelClickListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Does nothing if show was never called or the dialog is already hidden.
	 */
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
