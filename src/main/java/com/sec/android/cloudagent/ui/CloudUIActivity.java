package com.sec.android.cloudagent.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;

/**
 * Started by NotificationHelper.showDialog with a DialogID extra. It either shows a
 * CloudDialogFragment or starts another activity, and calls onAuthResult if it stops while a
 * dialog is marked visible.
 */
public class CloudUIActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without extras there is nothing to show, so the activity closes at once.
        if (intent.getExtras() == null) {
            finish();
        } else {
            // A missing DialogID reads as 0, which matches no case in CloudDialogFragment.
            int dialogId = intent.getExtras().getInt("DialogID");
            if (dialogId == 20002) {
                // Hands the Dropbox package over to the system popup receiver instead of showing an own dialog
                Intent popUpAppIntent = new Intent();
                popUpAppIntent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
                popUpAppIntent.putExtra("app_package_name", "com.dropbox.android");
                popUpAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(popUpAppIntent, 0);
                // Marked visible so that onStop calls onAuthResult once the started activity
                // covers this one.
                CloudDialogFragment.visible = true;
            } else {
                DialogFragment dialog = CloudDialogFragment.newInstance(dialogId);
                dialog.show(getFragmentManager(), "dialog");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only logged; nothing acts on it.
        Logger2.log("CloudUIActivity:onActivityResult : " + requestCode + " " + resultCode);

    }

    @Override
    public void onStop() {
        Logger2.log("CloudUIActivity:onStop!!");
        // This covers leaving by any path that has not called onAuthResult yet. Clearing the flag
        // keeps the call from being repeated.
        if (CloudDialogFragment.visible) {
            Logger2.log("CloudDialog is visible!");
            AuthManager.getInstance().onAuthResult(1, null, false);
            CloudDialogFragment.visible = false;
        }
        super.onStop();
    }
}
