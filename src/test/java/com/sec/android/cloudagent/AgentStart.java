package com.sec.android.cloudagent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.dropbox.client2.LongPollServer;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The agent's start: Robolectric plays the host. It boots the application from the manifest, so
 * CloudProvider's onCreate initializes the agent, gives the device what a phone has, signs in as
 * the settings screen does, lets the first sync run to its end and prints what the provider then
 * serves. Run it with: mvn -q test -Dtest=AgentStart -Ddropbox.root=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class AgentStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        // The carrier's configuration turns document sync on.
        app.sendBroadcast(new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE")
                .putExtra("csc_pref_key_doc_sync", true));
        // Broadcasts reach receivers only when the main looper runs, so idling applies the carrier
        // setting before the provider starts the agent.
        shadowOf(Looper.getMainLooper()).idle();
        // The provider is created on its first use, and its onCreate initializes the agent.
        app.getContentResolver().call(CloudUris.getCloudFilesUri(), "cloud_available", null, null);
        LongPollServer longPoll = new LongPollServer(2000);
        // The URL is set before sign-in, since sign-in starts the first sync.
        System.setProperty("dropbox.notify.url", longPoll.url());
        try {
            signIn(app);
            awaitFirstSync();
            print(app);
        } finally {
            // Stopped in finally, so the server is shut down even when sign-in or the sync throws.
            longPoll.stop();
        }
    }

    /** The media store, a Dropbox account, storage permission, Wi-Fi and a charged battery. */
    static void phone(Application app) {
        // Registers the media store under the "media" authority, which the agent queries as it
        // would on a phone.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.dropbox.android.account"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A sticky broadcast is kept and handed to receivers registered later, so the agent sees
        // level 80 whenever it starts listening.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    /** Opens sign-in by its action, then comes back to the activity as the Dropbox app would. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> signIn(Application app) throws Exception {
        Intent intent = new Intent("com.sec.android.cloudagent.DROPBOX_AUTH").putExtra("requestSignIn", true);
        // Resolved by action from the manifest; if no activity handles it, this is null and the
        // next line throws.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        ActivityController<Activity> activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(target.activityInfo.name), intent).setup();
        // Leaving for the Dropbox app and coming back shows up as a pause followed by a resume.
        activity.pause().resume();
        return activity;
    }

    /**
     * Runs the main looper until the sync has saved its cursor and gone back to idle, and the
     * downloads it queued are done.
     */
    static void awaitFirstSync() throws InterruptedException {
        // Gives up after 60 s; printing still follows, showing whatever has synced by then.
        long end = System.currentTimeMillis() + 60000;
        // A null last synced id also covers the moment before the sync has started, when isRunning
        // is still false. The loop ends only once all four conditions clear.
        while (System.currentTimeMillis() < end
                && (SyncManager.getInstance().isRunning() || SyncManager.getInstance().loadLastSyncedId() == null
                || !DownloadManager.getInstance().isEmpty() || !ServerOperationManager.getInstance().isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads make progress between passes over the main looper.
            Thread.sleep(100);
        }
        // Runs whatever the last finished jobs posted before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(Application app) {
        Cursor rows = app.getContentResolver().query(CloudUris.getCloudFilesUri(),
                new String[] {"cloud_server_path", "_display_name", "media_type", "_size"},
                "cloud_is_dir=0", null, "cloud_server_path");
        // A null cursor and an empty one are both reported as an empty account.
        if (rows == null || rows.getCount() == 0) {
            System.out.println("The account is empty.");
        } else {
            // Widths are minimums: longer paths or names are not cut and push the later columns
            // right.
            System.out.println(String.format("%-40s %-24s %-10s %s", "path", "name", "media type", "size"));
            while (rows.moveToNext()) {
                System.out.println(String.format("%-40s %-24s %-10d %d", rows.getString(0), rows.getString(1),
                        rows.getInt(2), rows.getLong(3)));
            }
        }
        if (rows != null) {
            rows.close();
        }
    }
}
