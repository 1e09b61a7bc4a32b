/*
 * On a back-key press, reports result code 1 to AuthManager, clears the shared visible flag and
 * finishes the hosting activity.
 */
package com.sec.android.cloudagent.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sec.android.cloudagent.auth.AuthManager;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final CloudDialogFragment dialog;

    BackKeyListener(CloudDialogFragment d) {
        this.dialog = d;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // Only the key-down event acts, so the matching key-up does not report a second time.
        if (( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AuthManager.getInstance().onAuthResult(1, null, false);
            CloudDialogFragment.visible = false;
            dialog.getActivity().finish();
        }

        return false;
    }
}
