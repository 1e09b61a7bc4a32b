/*
 * Robolectric tests of the agent's dialogs, its storage-permission screen and its notifications,
 * each run after a fresh boot and sign-in. CloudUIActivity is opened with a "DialogID" extra. The
 * tests press the dialog's buttons or send the back key, then check the activity started next,
 * whether the activity is finishing, and the result extra of the latest ACTION_ACCOUNT_SIGNED_IN
 * broadcast. The remaining tests deny the storage permission or raise agent events and read the
 * posted notifications through the shadow NotificationManager.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.scloud.exception.SCloudAuthException;
import com.sec.android.cloudagent.auth.dropbox.PermissionsReqeustActivity;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;
import com.sec.android.cloudagent.ui.CloudUIActivity;
import com.sec.android.cloudagent.ui.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The agent's screens and notifications. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestAgent.boot();
        // Every test starts signed in, so the dialogs act on an account that already exists.
        TestAgent.signIn(app);
    }

    /**
     * setup() runs the activity through create, start and resume, so the dialog for that id is
     * already showing when this returns.
     */
    private ActivityController<CloudUIActivity> dialog(int id) {
        return Robolectric.buildActivity(CloudUIActivity.class,
                new Intent(app, CloudUIActivity.class).putExtra("DialogID", id)).setup();
    }

    /**
     * True when the latest ACCOUNT_SIGNED_IN broadcast carries result=false. A broadcast without
     * the extra counts as success, because the default is true.
     */
    private boolean signInFailed() {
        Intent signedIn = TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN");
        return !signedIn.getBooleanExtra("result", true);
    }

    @Test
    public void downloadDialogOpensTheStoreOrCancelsSignIn() {
        ActivityController<CloudUIActivity> download = dialog(20001);
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_download_title), shadowOf(shown).getTitle().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("samsungapps://ProductDetail/com.dropbox.android",
                shadowOf(download.get()).getNextStartedActivity().getDataString());
        // Opening the store still reports the sign-in as failed and finishes the activity.
        assertTrue(signInFailed());
        assertTrue(download.get().isFinishing());

        ActivityController<CloudUIActivity> cancel = dialog(20001);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cancel.get().isFinishing());
    }

    @Test
    public void conflictDialogAndBackKeyReportTheSignInOnce() throws Exception {
        ActivityController<CloudUIActivity> conflicts = dialog(20000);
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_conflicts_text), shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(conflicts.get().isFinishing());
        // Stopping the activity after the click must add exactly two broadcasts, and the latest
        // sign-in broadcast must report failure.
        int before = shadowOf(app).getBroadcastIntents().size();
        conflicts.pause().stop();
        assertTrue(signInFailed());
        assertEquals(before + 2, shadowOf(app).getBroadcastIntents().size());

        ActivityController<CloudUIActivity> back = dialog(20001);
        // The back key on dialog 20001 also finishes the activity.
        ShadowAlertDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.get().isFinishing());

        // Dialog 20002 shows no dialog to click: setup alone starts the DisableApp popup for the
        // Dropbox package.
        Intent popup = shadowOf(dialog(20002).get()).getNextStartedActivity();
        assertEquals("com.sec.android.app.popupuireceiver.DisableApp", popup.getComponent().getClassName());
        assertEquals("com.dropbox.android", popup.getStringExtra("app_package_name"));
    }

    @Test
    public void permissionScreenExplainsAfterARefusal() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent ask = new Intent(app, PermissionsReqeustActivity.class)
                .putExtra("permission_list", CloudUtils.STORAGE_PERMISSIONS).putExtra("signOut", true);
        Robolectric.buildActivity(PermissionsReqeustActivity.class, ask).setup();
        // After the first request, the activity must not both start an activity and show a dialog.
        assertTrue(shadowOf(app).getNextStartedActivity() == null || ShadowAlertDialog.getLatestDialog() == null);

        // A second launch with the same intent must show the rationale, formatted with the app
        // name and the storage permission name.
        PermissionsReqeustActivity again = Robolectric.buildActivity(PermissionsReqeustActivity.class, ask).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.request_permission_rationale, app.getString(R.string.app_name),
                app.getString(R.string.permission_name_storage)), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The rationale's positive button opens the app's permission settings and finishes the
        // screen.
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals("android.intent.action.MANAGE_APP_PERMISSIONS", settings.getAction());
        assertTrue(again.isFinishing());
    }

    @Test
    public void notificationsCarryTheirStringsAndIcons() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A click on a download notification opens the system downloads view.
        TestAgent.send(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
        // Converting an auth exception must post notification 10001 with the Dropbox text, icon
        // and DROPBOX_AUTH intent, and must clear the stored token key.
        CloudExceptionConverter.convert(new SCloudAuthException("server token expired"));
        Notification authFailure = shadowOf(notifications).getNotification(10001);
        assertEquals(app.getString(R.string.auth_fail_msg, app.getString(R.string.vendor_dropbox)),
                shadowOf(authFailure).getContentText().toString());
        assertEquals(R.drawable.dropbox_icon, authFailure.getSmallIcon().getResId());
        assertEquals("com.sec.android.cloudagent.DROPBOX_AUTH", shadowOf(authFailure.contentIntent).getSavedIntent().getAction());
        assertEquals(null, PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey"));

        // Progress uses id 10000, and hiding it removes that notification.
        NotificationHelper.getInstance().showProgress();
        assertEquals(app.getString(R.string.mao_title), shadowOf(shadowOf(notifications).getNotification(10000)).getContentTitle());
        NotificationHelper.getInstance().hideProgress();
        assertEquals(null, shadowOf(notifications).getNotification(10000));

        // With storage denied, calling downloadFile with null after cloud_available must post the
        // tagged permission notification with the custom big layout.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getContentResolver().call(CloudUris.getCloudFilesUri(), "cloud_available", null, null);
        CloudManager.getInstance().downloadFile(null);
        Notification permission = shadowOf(notifications).getNotification("CloudAgent Permission request", 0);
        assertNotNull(permission.bigContentView);
        assertEquals(R.layout.layout_permission_notification, permission.bigContentView.getLayoutId());
    }
}
