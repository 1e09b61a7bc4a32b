/*
 * Positive-button handler for the download prompt that opens the store product page for the listed
 * package, then reports result code 1 to AuthManager and closes the activity.
 */
package com.sec.android.cloudagent.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;

class DownloadPositiveListener implements DialogInterface.OnClickListener {
    final CloudDialogFragment dialog;

    DownloadPositiveListener(CloudDialogFragment d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        Intent installIntent = new Intent();
        installIntent.setData(Uri.parse("samsungapps://ProductDetail/com.dropbox.android"));
        installIntent.putExtra("NOACCOUNT", "Y");
        installIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started through the fragment before finish, while it is still attached to its activity.
        dialog.startActivity(installIntent);
        Logger2.log("onClick PositiveButton");
        AuthManager.getInstance().onAuthResult(1, null, false);
        // Cleared before finishing so CloudUIActivity.onStop does not report a second time.
        CloudDialogFragment.visible = false;
        dialog.getActivity().finish();
    }
}
