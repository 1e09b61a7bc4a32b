/*
 * Negative-button handler for the conflict dialog that only logs and finishes; visible stays set,
 * so CloudUIActivity.onStop makes the AuthManager call.
 */
package com.sec.android.cloudagent.ui;

import android.content.DialogInterface;

import com.sec.android.cloudagent.Logger2;

class CloseNegativeListener implements DialogInterface.OnClickListener {
    final CloudDialogFragment dialog;

    CloseNegativeListener(CloudDialogFragment d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        Logger2.log("onClick NegativeButton");
        dialog.getActivity().finish();
    }
}
