/*
 * Exercises the media side of the agent through its content provider, the way gallery and player
 * apps reach it. Each test boots a fresh agent and starts a LongPollServer whose address is
 * published in the dropbox.notify.url system property. It then seeds a 40x30 image, a song and a
 * clip into the account folder and signs in, and tearDown stops the server and clears the
 * property. The helpers turn a display name into an item URI, read one column of an item and
 * invoke named provider methods. Most tests poll with TestAgent.await because thumbnails, caching
 * and offline copies finish in the background.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.dropbox.client2.LongPollServer;
import com.sec.android.cloudagent.exception.CloudNetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

/** Thumbnails, opening files, links, downloads and offline copies, as gallery and player apps ask. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private Application app;
    private LongPollServer server;

    @Before
    public void setUp() throws Exception {
        app = TestAgent.boot();
        server = new LongPollServer(100);
        // Links asserted below begin with server.url(); this property is how the agent is pointed
        // at this test's server.
        System.setProperty("dropbox.notify.url", server.url());
        TestAgent.image("Photos/a.png", 40, 30);
        TestAgent.write("Music/s.mp3", "song");
        TestAgent.write("Videos/v.mp4", "clip");
        TestAgent.signIn(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test in the same JVM from seeing the address of a
        // server that has already stopped.
        System.clearProperty("dropbox.notify.url");
    }

    private String item(String view, String name) {
        Cursor row = app.getContentResolver().query(Uri.parse("content://cloud/data/" + view), new String[] {"_id"},
                "_display_name=?", new String[] {name}, null);
        row.moveToFirst();
        String uri = "content://cloud/data/" + view + "/" + row.getString(0);
        row.close();
        return uri;
    }

    /**
     * Reads one column of a single item and returns null both when the row is absent and when the
     * column is SQL NULL; the await conditions poll on exactly that null.
     */
    private String column(String itemUri, String column) {
        Cursor row = app.getContentResolver().query(Uri.parse(itemUri), new String[] {column}, null, null, null);
        String value = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        return value;
    }

    /**
     * Invokes a provider method on the cloud files URI, with the item URI as its argument and no
     * extras; the result may be null, which get_thumbnail uses for not ready yet and download for
     * a request handed on.
     */
    private Bundle call(String method, String arg) {
        return app.getContentResolver().call(CloudUris.getCloudFilesUri(), method, arg, null);
    }

    @Test
    public void thumbnailIsQueuedThenServedWithThePhotosSize() throws Exception {
        String photo = item("images/media", "a.png");
        assertTrue(TestAgent.await(() -> column(photo, "cloud_thumb_path") != null));
        // Removing the generated thumbnail makes the next request find it missing, so the first
        // get_thumbnail answers null while a new one is made, and a later call returns its path.
        new File(column(photo, "cloud_thumb_path")).delete();

        assertNull(call("get_thumbnail", photo));
        assertTrue(TestAgent.await(() -> call("get_thumbnail", photo) != null));
        File thumb = new File(call("get_thumbnail", photo).getString("ThumbnailBitmap"));
        assertTrue(thumb.exists());
        // Width and height are those of the 40x30 image seeded in setUp.
        assertEquals("40", column(photo, "width"));
        assertEquals("30", column(photo, "height"));
        assertEquals("0", column(photo, "orientation"));
    }

    @Test
    public void openFileGivesTheCachedCopy() throws Exception {
        ParcelFileDescriptor song = app.getContentResolver().openFileDescriptor(Uri.parse(item("music/media", "s.mp3")), "r");
        byte[] bytes = new byte[4];
        try (FileInputStream in = new FileInputStream(song.getFileDescriptor())) {
            assertEquals(4, in.read(bytes));
        }
        assertEquals("song", new String(bytes));
        // Opening the file also marks the item as cached.
        assertEquals("1", column(item("music/media", "s.mp3"), "cloud_is_cached"));
    }

    @Test
    public void photoThatCannotBeFetchedFallsBackToItsThumbnail() throws Exception {
        String photo = item("images/media", "a.png");
        // Waits for both the thumbnail and a full cached copy, then removes the cached file,
        // clears its flags and deletes the source in the account folder, so the full image cannot
        // be obtained again.
        assertTrue(TestAgent.await(() -> column(photo, "cloud_thumb_path") != null && "1".equals(column(photo, "cloud_is_cached"))));
        new File(column(photo, "cloud_cached_path")).delete();
        android.content.ContentValues uncached = new android.content.ContentValues();
        uncached.put("cloud_is_cached", false);
        uncached.putNull("cloud_cached_path");
        app.getContentResolver().update(Uri.parse(photo), uncached, null, null);
        new File(TestAgent.account, "Photos/a.png").delete();

        ParcelFileDescriptor opened = app.getContentResolver().openFileDescriptor(Uri.parse(photo), "r");
        // Equal sizes show that the descriptor the provider opened is the thumbnail file.
        assertEquals(new File(column(photo, "cloud_thumb_path")).length(), opened.getStatSize());
    }

    @Test
    public void linksComeFromTheAccountOrTheExceptionBundle() throws Exception {
        String expected = server.url() + "/files/Videos/v.mp4";
        assertEquals(expected, call("get_streaming_URL", item("video/media", "v.mp4")).getString("STREAMING_URL"));
        assertEquals(server.url() + "/files/Music/s.mp3",
                call("get_streaming_URL", item("music/media", "s.mp3")).getString("STREAMING_URL"));
        assertEquals(expected, call("get_download_URL", item("video/media", "v.mp4")).getString("DOWNLOAD_URL"));
        assertEquals(expected, call("get_share_URL", item("video/media", "v.mp4")).getString("SHARE_URL"));
        // Not every request gets a link: the song's download URL comes back as an exception bundle
        // whose CloudSerializable wraps a CloudNetworkException.
        Object refused = call("get_download_URL", item("music/media", "s.mp3")).getSerializable("exception");
        assertTrue(((CloudStore.CloudSerializable) refused).o instanceof CloudNetworkException);
    }

    @Test
    public void downloadGoesToTheDownloadsFolderUnderAUniqueName() throws Exception {
        new File(CloudConstants.DOWNLOADS_DIR).mkdirs();
        // Occupying v.mp4 in advance makes the agent choose another name, as the prefix check
        // below expects.
        new File(CloudConstants.DOWNLOADS_DIR, "v.mp4").createNewFile();
        assertNull(call("download", item("video/media", "v.mp4")));
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // Request ids are not known here, so ids are tried from zero until the shadow returns one;
        // the count check above guarantees there is exactly one to find.
        for (long id = 0; request == null; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        String destination = shadowOf(request).getDestination().getPath();
        assertTrue(destination, destination.startsWith(CloudConstants.DOWNLOADS_DIR + "/v-"));
        assertEquals(server.url() + "/files/Videos/v.mp4", shadowOf(request).getUri().toString());

        // With no active network and the connectivity broadcast delivered, a further download
        // returns an exception instead of being enqueued.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestAgent.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(call("download", item("video/media", "v.mp4")).getSerializable("exception"));
    }

    @Test
    public void offlineCopiesFollowTheRequests() throws Exception {
        String video = item("video/media", "v.mp4");
        assertTrue(call("prefetch_with_blocking", video).getSerializable("exception") != null);

        String song = item("music/media", "s.mp3");
        call("make_available_offline", song);
        assertTrue(TestAgent.await(() -> "1".equals(column(song, "cloud_is_available_offline"))));
        File offline = new File(column(song, "cloud_cached_path"));
        assertEquals("song", new String(Files.readAllBytes(offline.toPath())));
        // Reverting takes effect at once, with no waiting, and the later prefetch still returns
        // the same cached path, so the file stays on disk.
        call("revert_available_offline", song);
        assertEquals("0", column(song, "cloud_is_available_offline"));

        String cached = call("prefetch_with_blocking", song).getString("CACHED_PATH");
        assertEquals(offline.getPath(), cached);
    }

    @Test
    public void songCoverArtLandsInTheCoverArtFolder() throws Exception {
        String song = item("music/media", "s.mp3");
        assertTrue(TestAgent.await(() -> column(song, "cloud_coverart_path") != null));
        File art = new File(column(song, "cloud_coverart_path"));
        assertTrue(art.getPath().startsWith(CloudConstants.COVERART_DIR));
        assertTrue(art.exists());
        // No .tmp file may remain beside the cover art once its path is recorded.
        assertFalse(new File(art.getPath() + ".tmp").exists());
    }
}
