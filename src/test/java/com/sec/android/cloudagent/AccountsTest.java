/*
 * Drives the agent only from outside, through broadcast intents, activities and content provider
 * calls under Robolectric. It checks the results in preferences, replies, started activities and
 * the file index. Each test starts from TestAgent.boot, and most sign in through TestAgent.signIn.
 * The first test shows that sign-in stores the Dropbox name and token and runs a first sync over
 * the account folder. Replies to settings requests are read straight after the send, while
 * sign-out and storage usage are polled with TestAgent.await.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.samsung.scloud.exception.SCloudAuthException;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.auth.dropbox.DropboxAuthActivity;
import com.sec.android.cloudagent.auth.dropbox.PermissionsReqeustActivity;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;
import com.sec.android.cloudagent.ui.CloudUIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, sign-out, tokens, account changes and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestAgent.boot();
    }

    @Test
    public void signInSavesCredentialsTellsSettingsAndSyncs() throws Exception {
        // The account holds one file before sign-in, so the sync that sign-in starts should leave
        // exactly one entry, which the final countAll checks.
        TestAgent.write("Photos/a.jpg", "jpeg");
        TestAgent.signIn(app);

        assertEquals("user@example.com", PreferenceHelper.getString("dropboxCredential", "dropboxAccountName"));
        assertNotNull(PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey"));
        Intent signedIn = TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN");
        assertTrue(signedIn.getBooleanExtra("result", false));
        // Vendor 1 is the Dropbox storage; the Google account test expects 2 for the drive.
        assertEquals(1, signedIn.getIntExtra("storageVender", 0));
        Intent status = TestAgent.broadcast(app, "com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS");
        // The status reply is addressed to the settings package only.
        assertEquals("com.android.settings", status.getPackage());
        assertEquals("user@example.com", status.getBundleExtra("cloudSettings").getString("accountName"));
        assertEquals(1, CloudDataStore.getInstance().countAll());
    }

    @Test
    public void signInWithoutDropboxAccountFailsAndClearsCredentials() throws Exception {
        // With no Dropbox account on the device, sign-in has nothing to use. AgentStart.signIn
        // only drives the auth activity through setup, pause and resume, so the failure shows in
        // the broadcast and the missing token.
        shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
        AgentStart.signIn(app);

        // The default is true so that a reply missing the extra also fails.
        assertFalse(TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN")
                .getBooleanExtra("result", true));
        assertNull(PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey"));
    }

    @Test
    public void signInWithoutStoragePermissionAsksAndGoesOnOnceGranted() {
        // Without storage permission, the auth activity must first start the permission request
        // activity.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DropboxAuthActivity.class,
                new Intent("com.sec.android.cloudagent.DROPBOX_AUTH").putExtra("requestSignIn", true)).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsReqeustActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsReqeustActivity permissions = Robolectric.buildActivity(PermissionsReqeustActivity.class, ask)
                .setup().get();
        // Robolectric shows no permission dialog, so the test grants the permission and then
        // delivers the result itself, in that order.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Once the permission is granted, sign-in starts again with requestSignIn still set.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(DropboxAuthActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("requestSignIn", false));
    }

    @Test
    public void cloudOffSignsOutAndClearsTheAgent() throws Exception {
        TestAgent.write("Photos/a.jpg", "jpeg");
        TestAgent.signIn(app);
        // Turning the cloud off for vendor 1 signs out the Dropbox account.
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_CLOUD_OFF").putExtra("storageVender", 1));

        // Sign-out does not finish within the send, so the test polls for the broadcast before
        // reading it.
        assertTrue(TestAgent.await(() -> TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT") != null));
        Intent signedOut = TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT");
        assertTrue(signedOut.getBooleanExtra("result", false));
        assertEquals(1, signedOut.getIntExtra("storageVender", 0));
        // Sign-out empties the file index and removes the stored account name.
        assertTrue(CloudDataStore.getInstance().isEmpty());
        assertNull(PreferenceHelper.getString("dropboxCredential", "dropboxAccountName"));
    }

    /**
     * getNextStartedActivity takes the activity off Robolectric's queue, so each call sees the
     * next one in start order.
     */
    private Intent requestSignIn() {
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN"));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a fake installed package. The flags can mark a system app, and a null signature
     * leaves the package without signatures.
     */
    private void install(String packageName, int flags, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = true;
        if (signature != null) {
            info.signatures = new Signature[] {new Signature(signature)};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void signInRequestStartsTheVendorsSignIn() throws Exception {
        // The installs build on each other. With only Samsung Apps present, the request opens
        // dialog 20001. With Dropbox installed but disabled, it shows CloudUIActivity with dialog
        // 20002. Once Dropbox is enabled, it opens DropboxAuthActivity directly.
        install("com.sec.android.app.samsungapps", 0, null);
        assertEquals(20001, requestSignIn().getIntExtra("DialogID", 0));

        install("com.dropbox.android", 0, null);
        app.getPackageManager().setApplicationEnabledSetting("com.dropbox.android",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Intent disabled = requestSignIn();
        assertEquals(CloudUIActivity.class.getName(), disabled.getComponent().getClassName());
        assertEquals(20002, disabled.getIntExtra("DialogID", 0));

        app.getPackageManager().setApplicationEnabledSetting("com.dropbox.android",
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        assertEquals(DropboxAuthActivity.class.getName(), requestSignIn().getComponent().getClassName());
    }

    @Test
    public void tokenGoesOnlyToAllowedPackages() throws Exception {
        TestAgent.signIn(app);
        // The accepted Polaris signature is read from the app's assets; trim drops surrounding
        // whitespace such as a final line break.
        String polaris = new String(java.nio.file.Files.readAllBytes(new java.io.File("src/main/assets/signatures/polaris").toPath())).trim();
        // There are four callers. The myfiles system app and polarisoffice5 with the asset
        // signature get answers. polarisoffice4 with another signature is refused.
        // com.example.notes is refused although it is a system app, so the system flag alone is
        // not enough.
        install("com.sec.android.app.myfiles", ApplicationInfo.FLAG_SYSTEM, null);
        install("com.infraware.polarisoffice5", 0, polaris);
        install("com.infraware.polarisoffice4", 0, "0102");
        install("com.example.notes", ApplicationInfo.FLAG_SYSTEM, null);

        // Requests go out in this order, and the expected list keeps the two allowed callers in
        // the same relative order.
        for (String caller : new String[] {"com.example.notes", "com.infraware.polarisoffice4",
                "com.sec.android.app.myfiles", "com.infraware.polarisoffice5"}) {
            TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_TOKEN").putExtra("packageName", caller));
        }

        java.util.List<String> answered = new java.util.ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Each token reply is addressed to its caller and carries the stored account name and
            // token.
            if ("com.sec.android.cloudagent.ACTION_RESPONSE_TOKEN".equals(intent.getAction())) {
                answered.add(intent.getPackage());
                assertEquals("user@example.com", intent.getStringExtra("com.sec.android.cloudagent.dropbox.credential.name"));
                assertEquals(PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey"),
                        intent.getStringExtra("com.sec.android.cloudagent.dropbox.credential.tokenkey"));
            }
        }
        assertEquals(java.util.Arrays.asList("com.sec.android.app.myfiles", "com.infraware.polarisoffice5"), answered);
    }

    @Test
    public void removedDropboxAccountSignsTheAgentOut() throws Exception {
        TestAgent.signIn(app);
        TestAgent.send(app, new Intent(android.accounts.AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        // An account change while the Dropbox account is still present must not sign the agent
        // out; this is checked right after the send.
        assertNull(TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT"));

        shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
        TestAgent.send(app, new Intent(android.accounts.AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        assertTrue(TestAgent.await(() -> TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT") != null));
    }

    @Test
    public void removedGoogleAccountSignsOutOnlyTheDrive() throws Exception {
        TestAgent.signIn(app);
        android.accounts.Account google = new android.accounts.Account("me@gmail.com", "com.google");
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(google);
        // Credentials stored by hand mark the Google drive as signed in for the account that is
        // removed next.
        PreferenceHelper.putString("googleCredential", "curAccountName", "me@gmail.com");
        PreferenceHelper.putString("googleCredential", "accessToken", "token-1");
        android.accounts.AccountManager.get(app).removeAccountExplicitly(google);
        TestAgent.send(app, new Intent(android.accounts.AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));

        assertTrue(TestAgent.await(() -> TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT") != null));
        assertEquals(2, TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT").getIntExtra("storageVender", 0));
        // Only the drive is signed out; Dropbox stays authenticated.
        assertTrue(AuthManager.getInstance().isAuthenticated(1));
        assertFalse(AuthManager.getInstance().isAuthenticated(2));
    }

    @Test
    public void expiredTokenLeavesTheAgentSignedOut() throws Exception {
        TestAgent.signIn(app);
        // Converting an auth exception is enough to sign out, which the provider's cloud_available
        // call then reports as false.
        CloudExceptionConverter.convert(new SCloudAuthException("server token expired"));
        assertFalse(app.getContentResolver().call(CloudUris.getCloudFilesUri(), "cloud_available", null, null)
                .getBoolean("cloudAvailable"));
    }

    @Test
    public void dropboxAccountReplacedByAnotherSignsTheAgentOut() throws Exception {
        TestAgent.signIn(app);
        // A Dropbox account under a different name counts as the old one being removed.
        shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(
                new android.accounts.Account("other@example.com", "com.dropbox.android.account"));
        TestAgent.send(app, new Intent(android.accounts.AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        assertTrue(TestAgent.await(() -> TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT") != null));
    }

    private Bundle status() {
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CLOUD_STATUS"));
        return TestAgent.broadcast(app, "com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS")
                .getBundleExtra("cloudSettings");
    }

    /**
     * Booleans and integers need different putExtra overloads, hence the casts; any other value
     * type fails the Integer cast.
     */
    private void change(String key, Object value) {
        Intent intent = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (Integer) value);
        }
        TestAgent.send(app, intent);
    }

    @Test
    public void settingsChangesAreSavedAndAnswered() throws Exception {
        TestAgent.signIn(app);
        int values = status().getInt("caToSettingsValues");
        // The eight masks OR together to 0x7F7B. The changes below show that 0x40 follows
        // musicSync, 0x1000 autoUpload, 0x10 photoSync, and 0x200 (part of 0xF00) video Wi-Fi
        // only.
        assertEquals(0x1000 | 0x2000 | 0x10 | 0x20 | 0x40 | 0x4000 | 0xF00 | 0xB, values);

        change("musicSync", false);
        change("autoUpload", false);
        change("numberOfDisplayingPhotos", 30);
        // The reply read after the last change reflects all three changes.
        Bundle changed = TestAgent.broadcast(app, "com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS")
                .getBundleExtra("cloudSettings");
        // 0x7F7B without 0x40 and 0x1000 is 0x6F3B.
        assertEquals(values & ~0x40 & ~0x1000, changed.getInt("caToSettingsValues"));
        assertEquals(30, changed.getInt("numberOfDisplayingPhotos"));
        // The default of true makes a missing key fail, so the false must come from the saved
        // value.
        assertFalse(app.getSharedPreferences("CloudSettings", 0).getBoolean("musicSync", true));

        // Wi-Fi only is changed per media type through a nested bundle that holds the type and the
        // value.
        Bundle wifiOnly = new Bundle();
        wifiOnly.putString("wifiOnlyType", "video");
        wifiOnly.putBoolean("wifiOnlyValue", false);
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED").putExtra("wifiOnly", wifiOnly));
        assertEquals(0, status().getInt("caToSettingsValues") & 0x200);
    }

    @Test
    public void photoChangeWithoutPermissionWaitsForIt() throws Exception {
        TestAgent.signIn(app);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without storage permission the photo change waits: a permission request starts and the
        // photo bit stays set.
        change("photoSync", false);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsReqeustActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(0x10, status().getInt("caToSettingsValues") & 0x10);

        PermissionsReqeustActivity permissions = Robolectric.buildActivity(PermissionsReqeustActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the pending change is applied and the bit clears.
        assertEquals(0, status().getInt("caToSettingsValues") & 0x10);
    }

    @Test
    public void storageUsageIsComputedFromTheQuota() throws Exception {
        // 300 * 1024 = 307200 characters, about 0.29 MB, which the expected text rounds to 0.3 MB.
        TestAgent.write("Docs/big.txt", new String(new char[300 * 1024]));
        TestAgent.signIn(app);
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_STORAGE_USAGE"));
        assertTrue(TestAgent.await(() -> TestAgent.broadcast(app, "com.sec.android.cloudagent.settings.ACTION_RESPONSE_STORAGE_USAGE") != null));
        String usage = TestAgent.broadcast(app, "com.sec.android.cloudagent.settings.ACTION_RESPONSE_STORAGE_USAGE")
                .getBundleExtra("cloudSettings").getString("storageUsage");
        // The usage text is the assertion message, so a failure prints it.
        assertTrue(usage, usage.matches("0\\.3 MB \\(.*%\\) / .* GB"));
    }

    @Test
    public void providerCallsAnswerTheAccountAndSettings() throws Exception {
        android.net.Uri uri = CloudUris.getCloudFilesUri();
        // Before sign-in the cloud is unavailable although Dropbox is an available vendor, and
        // is_sync_on returns no bundle at all.
        assertFalse(app.getContentResolver().call(uri, "cloud_available", null, null).getBoolean("cloudAvailable"));
        assertTrue(app.getContentResolver().call(uri, "cloud_vendor_available", null, null).getBoolean("cloud_vendor_available"));
        assertEquals("DROPBOX", app.getContentResolver().call(uri, "cloud_vendor", null, null).getString("cloud_vendor"));
        assertNull(app.getContentResolver().call(uri, "is_sync_on", "1", null));

        Bundle csc = new Bundle();
        // n runs from 1 to 4 over five keys. Index 0, the Wi-Fi only key, is skipped, so only the
        // four sync types are set to true.
        for (int n = 1; n <= 4; n++) {
            csc.putBoolean(new String[] {"csc_pref_key_wifi_only", "csc_pref_key_picture_sync", "csc_pref_key_video_sync",
                    "csc_pref_key_music_sync", "csc_pref_key_doc_sync"}[n], true);
        }
        // The carrier update is sent before sign-in and still applies once the agent is signed in.
        app.getContentResolver().call(uri, "request_csc_update", null, csc);
        TestAgent.signIn(app);

        assertTrue(app.getContentResolver().call(uri, "cloud_available", null, null).getBoolean("cloudAvailable"));
        for (String type : new String[] {"1", "2", "3", "4"}) {
            assertTrue(type, app.getContentResolver().call(uri, "is_sync_on", type, null).getBoolean("isSyncOn"));
        }
        assertEquals("user@example.com", app.getContentResolver().call(uri, "get_setting_value", null, null).getString("accountName"));

        // Sending the same bundle with music off turns type 2 off.
        csc.putBoolean("csc_pref_key_music_sync", false);
        app.getContentResolver().call(uri, "request_csc_update", null, csc);
        assertFalse(app.getContentResolver().call(uri, "is_sync_on", "2", null).getBoolean("isSyncOn"));
    }
}
