/*
 * Robolectric tests that boot a fresh agent for each test, fill a temporary folder that acts as
 * the Dropbox account, sign in, and then read the cloud content provider's media views through the
 * content resolver. The tests cover syncs, photo-sync settings, row deletions, the provider's URI
 * parameters and tables, and how connectivity, battery and storage broadcasts reach the network
 * monitor. They also cover push by long poll and by GCM. Every test starts with TestAgent.boot,
 * and tests that wait on background work poll with TestAgent.await, which idles the main looper
 * between checks.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dropbox.client2.LongPollServer;
import com.sec.android.cloudagent.executor.UploadManager;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.push.PushIntentService;
import com.sec.android.cloudagent.push.PushPollService;
import com.sec.android.cloudagent.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** Sync into the provider, the provider's tables, network changes and push. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The images view, also used as the base for appended query parameters such as "?limit=1" and
     * for row URIs of the form IMAGES + "/" + id.
     */
    private static final String IMAGES = "content://cloud/data/images/media";
    private Application app;

    @Before
    public void setUp() {
        // boot clears the agent's singletons, wipes the external storage folder and makes a new
        // empty account folder, so no rows or files carry over between tests.
        app = TestAgent.boot();
    }

    /**
     * Returns the one requested column of the first matching row, or null when nothing matches.
     * For example, after a single image is synced, value(IMAGES, "_display_name", null) gives
     * "a.png". The cursor is closed before the value is returned.
     */
    private String value(String uri, String column, String selection) {
        Cursor row = app.getContentResolver().query(Uri.parse(uri), new String[] {column}, selection, null, null);
        String value = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        return value;
    }

    @Test
    public void syncFillsTheViewsAndFollowsTheAccount() throws Exception {
        // signIn waits for the first sync, so the assertions below need no await. "song" is 4
        // bytes, which is the "4" read back from _size.
        TestAgent.image("Photos/a.png", 40, 30);
        File song = TestAgent.write("Music/s.mp3", "song");
        File clip = TestAgent.write("Videos/v.mp4", "clip");
        TestAgent.signIn(app);

        assertEquals("Photos", value(IMAGES, "bucket_display_name", null));
        assertEquals("a.png", value(IMAGES, "_display_name", null));
        assertEquals("4", value("content://cloud/data/music/media", "_size", null));
        assertEquals(1, TestAgent.count(app, "content://cloud/data/video/media", null));
        // The first sync must leave a stored last-synced id.
        assertNotNull(SyncManager.getInstance().loadLastSyncedId());

        // Three changes for the second sync: the video is removed, the song grows to 13 bytes ("a
        // longer song") with its modification time moved 5000 ms forward, and a second image is
        // added.
        clip.delete();
        Files.write(song.toPath(), "a longer song".getBytes());
        song.setLastModified(song.lastModified() + 5000);
        TestAgent.image("Photos/b.png", 20, 20);
        // Unlike signIn, the "sync" call does not wait, so the results below are polled.
        app.getContentResolver().call(CloudUris.getCloudFilesUri(), "sync", null, null);

        // Waiting only for the second image could catch the sync part way through, so the test
        // also waits until SyncManager stops running before it checks the video deletion and the
        // new size.
        assertTrue(TestAgent.await(() -> TestAgent.count(app, IMAGES, null) == 2));
        assertTrue(TestAgent.await(() -> !SyncManager.getInstance().isRunning()));
        assertEquals(0, TestAgent.count(app, "content://cloud/data/video/media", null));
        assertEquals("13", value("content://cloud/data/music/media", "_size", null));
    }

    @Test
    public void turningPhotoSyncOffRemovesPhotosAndTheirFiles() throws Exception {
        TestAgent.image("Photos/a.png", 40, 30);
        TestAgent.write("Music/s.mp3", "song");
        TestAgent.signIn(app);
        // cloud_cached_path is read only from rows with cloud_is_cached=1, so this waits until the
        // image has actually been cached.
        assertTrue(TestAgent.await(() -> value(IMAGES, "cloud_cached_path", "cloud_is_cached=1") != null));
        // With only one image, a null selection reads the same row that just became cached.
        File cached = new File(value(IMAGES, "cloud_cached_path", null));
        assertTrue(cached.exists());

        // send idles the main looper after the broadcast, so the settings receiver has already run
        // when the waits below start.
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED").putExtra("photoSync", false));

        assertTrue(TestAgent.await(() -> TestAgent.count(app, IMAGES, null) == 0));
        assertFalse(cached.exists());
        // Dropping the photos must still leave a last-synced id, and the music row must survive.
        assertTrue(TestAgent.await(() -> SyncManager.getInstance().loadLastSyncedId() != null));
        assertEquals(1, TestAgent.count(app, "content://cloud/data/music/media", null));
    }

    @Test
    public void providerTablesTakeTheirUrisAndParameters() throws Exception {
        // Four rows go straight into the files table. Rows 0 to 2 have media_type 1 and row 3 has
        // media_type 2. bucket_id is 7 for rows 0 and 1 and 8 for rows 2 and 3. The images view
        // therefore holds three rows in two buckets (7 and 8), which gives the 2 for groupBy and
        // distinct and the 3 for the view-wide update.
        Uri files = CloudUris.getCloudFilesUri();
        ContentValues[] rows = new ContentValues[4];
        for (int n = 0; n < 4; n++) {
            rows[n] = new ContentValues();
            rows[n].put("cloud_server_id", "/p/" + n + ".jpg");
            rows[n].put("_data", "/p/" + n + ".jpg");
            rows[n].put("media_type", n < 3 ? 1 : 2);
            rows[n].put("bucket_id", n < 2 ? 7 : 8);
        }
        // bulkInsert reports one inserted row for each of the 4 values.
        assertEquals(4, app.getContentResolver().bulkInsert(files, rows));
        assertEquals(2, TestAgent.count(app, IMAGES + "?groupBy=bucket_id", null));
        // limit=1 caps a view of three rows at one.
        assertEquals(1, TestAgent.count(app, IMAGES + "?limit=1", null));
        Cursor buckets = app.getContentResolver().query(Uri.parse(IMAGES + "?distinct=1"), new String[] {"bucket_id"}, null, null, null);
        assertEquals(2, buckets.getCount());
        buckets.close();
        // The _id of row /p/2.jpg is looked up, and the row URI IMAGES/id then selects that single
        // row.
        String id = value(IMAGES, "_id", "cloud_server_id='/p/2.jpg'");
        assertEquals("/p/2.jpg", value(IMAGES + "/" + id, "_data", null));

        // An upload row is added here and removed at the end of this block by matching its local
        // path, and that delete must count exactly 1.
        ContentValues upload = new ContentValues();
        upload.put("cloud_localpath", "/sdcard/x.jpg");
        upload.put("cloud_serverpath", "/AutoUploads/");
        app.getContentResolver().insert(UploadsTableSchema.getContentUri(), upload);
        ContentValues viewed = new ContentValues();
        viewed.put("cloud_last_viewed", 42);
        assertEquals(1, app.getContentResolver().update(Uri.parse(IMAGES + "/" + id), viewed, null, null));
        // Adding a selection that matches both media types still updates only the row named by the
        // id, so the count stays 1.
        assertEquals(1, app.getContentResolver().update(Uri.parse(IMAGES + "/" + id), viewed, "media_type=1 OR media_type=2", null));
        assertEquals("42", value(IMAGES, "cloud_last_viewed", "_id=" + id));
        // Without a selection the update covers the whole images view: the three media_type 1
        // rows, not the media_type 2 row.
        assertEquals(3, app.getContentResolver().update(Uri.parse(IMAGES), viewed, null, null));
        assertEquals(1, app.getContentResolver().delete(UploadsTableSchema.getContentUri(), "cloud_localpath=?", new String[] {"/sdcard/x.jpg"}));

        // A media-store-style row (_id 5) added to the new-media table is counted in media_created
        // and not in media_deleted.
        ContentValues media = new ContentValues();
        media.put("_id", 5);
        media.put("_data", "/sdcard/DocumentSync/a.txt");
        media.put("date_modified", 1);
        app.getContentResolver().bulkInsert(MediaNewTableSchema.getContentUri(), new ContentValues[] {media});
        assertEquals(1, TestAgent.count(app, "content://cloud/data/media_created", null));
        assertEquals(0, TestAgent.count(app, "content://cloud/data/media_deleted", null));

        // A URI the provider does not match must throw IllegalStateException.
        try {
            app.getContentResolver().query(Uri.parse("content://cloud/data/albums"), null, null, null, null);
            fail("unknown URI");
        } catch (IllegalStateException expected) {
        }
        // The media views refuse inserts with UnsupportedOperationException.
        try {
            app.getContentResolver().insert(Uri.parse(IMAGES), new ContentValues());
            fail("insert into a view");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void deletingARowRemovesItsCacheAndTheFileInTheAccount() throws Exception {
        File photo = TestAgent.image("Photos/a.png", 40, 30);
        TestAgent.signIn(app);
        assertTrue(TestAgent.await(() -> value(IMAGES, "cloud_cached_path", "cloud_is_cached=1") != null));
        File cached = new File(value(IMAGES, "cloud_cached_path", null));

        // The cached copy is asserted gone right after the delete returns, with no wait. Removing
        // the file from the account folder is polled.
        assertEquals(1, app.getContentResolver().delete(Uri.parse(IMAGES), "_display_name=?", new String[] {"a.png"}));
        assertFalse(cached.exists());
        assertTrue(TestAgent.await(() -> !photo.exists()));
    }

    /**
     * Makes a connected NetworkInfo of the given type the active network and broadcasts
     * CONNECTIVITY_ACTION so the monitor reads it.
     */
    private void network(int type, String subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The subtype name passed here is what getConnectionName later reports, lower-cased ("LTE"
        // gives "lte").
        info.setSubtype(13, subtype);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        TestAgent.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkBatteryAndStorageBroadcastsUpdateTheMonitor() throws Exception {
        TestAgent.image("Photos/a.png", 40, 30);
        TestAgent.signIn(app);
        // Once the thumbnail exists, its file and the column are cleared for every file row, so a
        // thumbnail seen later must have been made again after Wi-Fi returns.
        assertTrue(TestAgent.await(() -> value(IMAGES, "cloud_thumb_path", null) != null));
        new File(value(IMAGES, "cloud_thumb_path", null)).delete();
        ContentValues noThumb = new ContentValues();
        noThumb.putNull("cloud_thumb_path");
        app.getContentResolver().update(CloudUris.getCloudFilesUri(), noThumb, null, null);

        // A null active network plus the broadcast puts the agent offline before the capture
        // request arrives.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestAgent.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        File photo = new File(TestAgent.EXTERNAL, "DCIM/Camera/p.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "photo".getBytes());
        // Offline, the capture request must leave the upload manager paused rather than uploading.
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_CAPTURED").putExtra("LOCALPATH", photo.getPath()));
        assertTrue(TestAgent.await(() -> UploadManager.getInstance().isPaused()));

        network(ConnectivityManager.TYPE_MOBILE, "LTE");
        assertTrue(NetworkStateMonitor.isMobile());
        assertEquals("lte", NetworkStateMonitor.getConnectionName());
        // Back on Wi-Fi, both the paused upload (to AutoUploads/p.jpg in the account) and the
        // thumbnail must complete.
        network(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(NetworkStateMonitor.isWifi());
        assertTrue(TestAgent.await(() -> value(IMAGES, "cloud_thumb_path", null) != null));
        assertTrue(TestAgent.await(() -> new File(TestAgent.account, "AutoUploads/p.jpg").exists()));

        // Each pair of broadcasts flips one flag off and then back on.
        TestAgent.send(app, new Intent(Intent.ACTION_BATTERY_LOW));
        assertFalse(NetworkStateMonitor.isPowerOk());
        TestAgent.send(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(NetworkStateMonitor.isPowerOk());
        TestAgent.send(app, new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        assertFalse(NetworkStateMonitor.isStorageOk());
        TestAgent.send(app, new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        assertTrue(NetworkStateMonitor.isStorageOk());
    }

    @Test
    public void longPollBringsANewSyncWhenTheAccountChanges() throws Exception {
        LongPollServer longPoll = new LongPollServer(500);
        // The agent reads its notify URL from this system property, so polling goes to the local
        // server.
        System.setProperty("dropbox.notify.url", longPoll.url());
        try {
            TestAgent.image("Photos/a.png", 40, 30);
            TestAgent.signIn(app);
            // Sign-in starts several services, so the recorded starts are walked until
            // PushPollService is found.
            Intent started = shadowOf(app).getNextStartedService();
            while (started != null && !PushPollService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            assertNotNull(started);
            // Robolectric only records started services, so the test creates and starts this one
            // itself with the recorded intent.
            Robolectric.buildService(PushPollService.class, started).create().startCommand(0, 1);
            assertTrue(PushPollService.getRunning());
            Thread.sleep(1200);

            // No sync call is made here, so the second image has to arrive through the long poll.
            TestAgent.image("Photos/b.png", 20, 20);
            assertTrue(TestAgent.await(() -> TestAgent.count(app, IMAGES, null) == 2));
        } finally {
            longPoll.stop();
        }
    }

    @Test
    public void badLongPollAnswersBackOffAndStopThePolling() throws Exception {
        // Binding to port 0 gets a free loopback port, and closing it right away leaves a port
        // that refuses connections.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        System.setProperty("dropbox.notify.url", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        TestAgent.signIn(app);
        long start = System.currentTimeMillis();
        Robolectric.buildService(PushPollService.class).create().startCommand(0, 1);
        Intent stopped = null;
        // Checks for a stopped service every 500 ms, for at most 90 seconds.
        while (stopped == null && System.currentTimeMillis() - start < 90000) {
            Thread.sleep(500);
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertEquals(PushPollService.class.getName(), stopped.getComponent().getClassName());
        // At least 62000 ms must pass before the service stops: the sum of five delays that double
        // from 2 s.
        assertTrue(System.currentTimeMillis() - start >= 2000 + 4000 + 8000 + 16000 + 32000);
    }

    @Test
    public void gcmMessageReachesThePushService() {
        // Clearing the log first means only messages from this push can satisfy the check below.
        ShadowLog.clear();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        TestAgent.send(app, message);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());

        // onHandleIntent is called directly on the built service, on the test thread.
        Robolectric.buildService(PushIntentService.class, started).create().get().onHandleIntent(started);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudAgent")) {
            logged |= item.msg.equals("Push Msg!!!");
        }
        assertTrue(logged);
    }
}
