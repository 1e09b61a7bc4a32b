/*
 * Negative-button handler for the download prompt that reports result code 1 to AuthManager, then
 * clears visible before finishing so CloudUIActivity.onStop does not report again.
 */
package com.sec.android.cloudagent.ui;

import android.content.DialogInterface;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final CloudDialogFragment dialog;

    CancelDownloadListener(CloudDialogFragment d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        Logger2.log("onClick NegativeButton");
        AuthManager.getInstance().onAuthResult(1, null, false);
        CloudDialogFragment.visible = false;
        dialog.getActivity().finish();
    }
}
