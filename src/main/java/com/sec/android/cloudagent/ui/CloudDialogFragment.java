/*
 * Builds an alert dialog whose content is chosen by an integer dialog ID kept in the fragment's
 * arguments: 20000 gives a conflict choice and 20001 a download prompt. Each button gets a
 * listener from this package that holds the fragment and finishes its activity. The static visible
 * flag is shared state: onCreateDialog sets it, listeners that report to AuthManager clear it, and
 * CloudUIActivity.onStop reads it.
 */
package com.sec.android.cloudagent.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sec.android.cloudagent.R;

public class CloudDialogFragment extends DialogFragment {

    /**
     * Package-wide flag that CloudUIActivity.onStop reads to decide whether a result still needs
     * reporting to AuthManager.
     */
    static boolean visible = false;

    public static CloudDialogFragment newInstance(int dialogId) {
        CloudDialogFragment dialog = new CloudDialogFragment();
        Bundle args = new Bundle();
        // Keeping the ID in the arguments lets a recreated fragment rebuild the same dialog.
        args.putInt("DialogID", dialogId);
        dialog.setArguments(args);
        return dialog;
    }

    private AlertDialog.Builder buildDialog(int dialogType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = null;
        CharSequence text = null;
        // Any other ID leaves title, text and buttons unset, so the dialog has only the back-key
        // listener.
        switch (dialogType) {
            case 20000: {
                title = getActivity().getApplicationContext().getText(R.string.dialog_conflicts_title);
                text = getActivity().getApplicationContext().getText(R.string.dialog_conflicts_text);

                builder.setPositiveButton(getText(R.string.dialog_cloud), new ClosePositiveListener(this))
                        .setNegativeButton(getText(R.string.dialog_local), new CloseNegativeListener(this));
                break;
            }
            case 20001: {
                title = getActivity().getApplicationContext().getText(R.string.dialog_download_title);
                text = String.format(getString(R.string.dialog_download_text), getString(R.string.vendor_dropbox));
                builder.setPositiveButton(getText(R.string.dialog_download), new DownloadPositiveListener(this))
                        .setNegativeButton(getText(R.string.dialog_cancel), new CancelDownloadListener(this));
                break;
            }
        }
        builder.setMessage(text).setTitle(title)
                .setOnKeyListener(new BackKeyListener(this));

        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog dialog = buildDialog(args.getInt("DialogID")).create();
        CloudDialogFragment.visible = true;
        return dialog;
    }

}
