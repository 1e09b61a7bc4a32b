/*
 * Drives the cloud SDK against local folders: the dropbox.root and drive.root system properties
 * point the services at temporary directories, so every assertion can be checked against files on
 * disk. The Dropbox test resets the service singleton by reflection. It then runs auth, metadata,
 * listing, delta, transfer, thumbnail, upload, delete and sign-out as one sequence whose later
 * sizes and paths depend on earlier steps. The Drive tests register a Google account with a token
 * in the shadow AccountManager and run calls off the main thread through offMain. The sign-in test
 * adds the HostAccountManager shadow so the token request can pick that account.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.samsung.scloud.DropboxCloudService;
import com.samsung.scloud.FileDownloader;
import com.samsung.scloud.FileUploader;
import com.samsung.scloud.SCloudClient;
import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.model.DriveFolder;
import com.samsung.scloud.model.DriveItem;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.SearchResult;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.auth.gdrive.GDriveAuthActivity;
import com.sec.android.cloudagent.auth.gdrive.GDriveAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

/** The cloud SDK's calls against the folders that play the Dropbox account and the Drive. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Creates a temporary directory and publishes its path under the given system property, which
     * is where the SDK takes its root from; the property stays set after the test.
     */
    private static File folder(String property) throws Exception {
        File root = Files.createTempDirectory(property).toFile();
        System.setProperty(property, root.getPath());
        return root;
    }

    private static File write(File root, String path, byte[] bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Clears the private static instance field so getInstance builds a new service for this test's
     * root, carrying no token from an earlier run.
     */
    private static DropboxCloudService dropbox() throws Exception {
        java.lang.reflect.Field instance = DropboxCloudService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DropboxCloudService.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Lists each item's local path, prefixed with a dash when isShared is true; in delta results
     * the dashed entries are the removed ones, shown lower-cased, as the deleted a.txt
     * demonstrates.
     */
    private static List<String> paths(SearchResult result) {
        List<String> paths = new ArrayList<String>();
        for (Object item : result.getItems()) {
            DriveItem entry = (DriveItem) item;
            paths.add((entry.isShared() ? "-" : "") + entry.getLocalPath());
        }
        return paths;
    }

    @Test
    public void dropboxCallsWorkOnTheAccountFolder() throws Exception {
        File root = folder("dropbox.root");
        File photo = new File(root, "Photos/Beach.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        File doc = write(root, "Docs/a.txt", "text".getBytes());
        DropboxCloudService sdk = dropbox();
        try {
            // Before setAccessToken every call fails with SCloudAuthException.
            sdk.getFileInfo("/photos/beach.png");
            fail("no token pair");
        } catch (SCloudAuthException expected) {
        }
        sdk.setAccessToken("key:secret");

        // Lookups ignore case: the lower-case path resolves to /Photos/Beach.png, the casing
        // stored in _data.
        DriveItemDetails info = sdk.getFileInfo("/photos/beach.png");
        ContentValues values = new CloudObject(info).toContentValues();
        assertEquals("/Photos/Beach.png", values.getAsString("_data"));
        assertEquals("Beach.png", values.getAsString("_display_name"));
        assertEquals(photo.length(), (long) values.getAsLong("_size"));
        assertEquals(photo.lastModified() / 1000, values.getAsLong("date_modified") / 1000);
        assertEquals(1, (int) values.getAsInteger("media_type"));
        assertEquals("Photos", values.getAsString("bucket_display_name"));
        assertTrue(values.getAsBoolean("cloud_is_available_thumb"));
        assertFalse(values.getAsBoolean("cloud_is_dir"));
        // The revision column holds the same value the SDK reports as the download URL.
        assertEquals(values.getAsString("cloud_revision"), sdk.getFileInfo("/Photos/Beach.png").getDownloadUrl());

        SearchResult first = sdk.getChildren(null);
        // With no folder given, the whole tree is listed, each folder before its contents, in path
        // order.
        assertEquals(List.of("/Docs", "/Docs/a.txt", "/Photos", "/Photos/Beach.png"), paths(first));
        // A delta taken from a fresh cursor with nothing changed since is empty.
        assertTrue(sdk.getDelta(sdk.getDelta(null).getCursor()).getItems().isEmpty());
        doc.delete();
        // Builds a 128-byte ID3v1 tag: the TAG marker, then the title field from offset 3 and the
        // artist field from offset 33, which is what the SDK reads the song's metadata from.
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        System.arraycopy("Title".getBytes(), 0, tag, 3, 5);
        System.arraycopy("Singer".getBytes(), 0, tag, 33, 6);
        write(root, "Music/s.mp3", tag);
        SearchResult delta = sdk.getDelta(first.getCursor());
        assertEquals(List.of("-/docs/a.txt", "/Music", "/Music/s.mp3"), paths(delta));
        DriveItemDetails song = (DriveItemDetails) delta.getItems().get(2);
        // The artist is reported through the entry's id and the title through its path.
        assertEquals("Singer", song.getEntry().getId());
        assertEquals("Title", song.getEntry().getPath());

        // The copy lives beside the root, not inside it, so it is not part of the account until
        // uploaded.
        File copy = new File(root.getParentFile(), root.getName() + "-copy.png");
        sdk.downloadFile("/photos/beach.png", copy);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath())));

        File thumb = new File(copy.getPath() + ".thumb");
        DriveItemDetails photoMeta = sdk.downloadThumbnail(thumb, "/Photos/Beach.png", 4, 0, null);
        // The thumbnail result carries the source's width and height in its page-state limit and
        // offset; the scaled image keeps the shape at 320 pixels high, 800 × 320 / 600 = 426.67,
        // rounded to 427 wide.
        assertEquals(800, photoMeta.getPageState().getLimit());
        assertEquals(600, photoMeta.getPageState().getOffset());
        java.awt.image.BufferedImage small = ImageIO.read(thumb);
        assertEquals(427, small.getWidth());
        assertEquals(320, small.getHeight());
        try {
            // A path that is not an image fails with the message no thumbnail.
            sdk.downloadThumbnail(thumb, "/Music/s.mp3", 4, 0, null);
            fail("not an image");
        } catch (SCloudIOException expected) {
            assertEquals("no thumbnail", expected.getMessage());
        }

        // The listener keeps only the latest report, so the asserts see the final callback: code 2
        // at 100 percent.
        final long[] progress = {0, 0};
        DriveItemDetails uploaded = new FileUploader(sdk, copy, "/Up/", true, null, (path, code, percent) -> {
            progress[0] = code;
            progress[1] = percent;
        }).execute();
        assertEquals("/Up/" + copy.getName(), uploaded.getLocalPath());
        assertEquals(2, progress[0]);
        assertEquals(100, progress[1]);
        // With the overwrite flag false, an existing name gets " (1)" added before the extension.
        DriveItemDetails renamed = new FileUploader(sdk, copy, "/Up/", false, null, null).execute();
        assertTrue(renamed.getLocalPath().endsWith(" (1).png"));
        try {
            // An empty target folder is rejected as an invalid parameter.
            new FileUploader(sdk, copy, "", true, null, null).execute();
            fail("no folder");
        } catch (SCloudException expected) {
            assertTrue(expected instanceof SCloudInvalidParameterException);
        }

        // cancel() before execute() returns false, yet the cancellation still holds: execute()
        // then throws SCloudCancelException.
        FileDownloader cancelled = new FileDownloader(sdk, new File(copy.getPath() + ".2"), "/photos/beach.png", true, null);
        assertFalse(cancelled.cancel());
        try {
            cancelled.execute();
            fail("cancelled");
        } catch (com.samsung.scloud.exception.SCloudCancelException expected) {
        }
        // The share link is the file URI of the file inside the root.
        assertEquals(photo.toURI().toString(), sdk.getShareLink("/photos/beach.png"));
        // Bytes written add up the files under the root at this point: the photo and its two
        // uploaded copies, three times its size, plus the 128-byte song; a.txt was deleted, and
        // the copy and thumbnail lie outside the root.
        assertEquals(Files.size(photo.toPath()) * 3 + tag.length, sdk.getUserInfo().getBytesWritten());
        DriveFolder album = (DriveFolder) sdk.getFolderList(0, null).getItems().get(0);
        assertEquals("Photos", album.getDisplayName());

        // Deleting a folder removes it together with its contents.
        assertTrue(sdk.deleteFile("/Up"));
        assertFalse(new File(root, "Up").exists());
        try {
            // A missing path fails with a message starting server file not exists, the same text
            // RulesTest maps to a plain CloudException.
            sdk.getFileInfo("/Up/gone.png");
            fail("missing path");
        } catch (SCloudIOException expected) {
            assertTrue(expected.getMessage().startsWith("server file not exists"));
        }

        File late = new File(root, "Photos/Late.png");
        byte[] whole = Files.readAllBytes(photo.toPath());
        // Late.png starts as only the first 60 bytes of the photo, so it cannot be decoded. The
        // thumbnail request runs on another thread and the whole file is written a second later.
        // The result must still report the full 800-pixel width, so the call has to keep trying
        // rather than fail on its first read.
        Files.write(late.toPath(), java.util.Arrays.copyOf(whole, 60));
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<DriveItemDetails> retried = thread.submit(
                () -> sdk.downloadThumbnail(thumb, "/Photos/Late.png", 4, 0, null));
        Thread.sleep(1000);
        Files.write(late.toPath(), whole);
        assertEquals(800, retried.get().getPageState().getLimit());
        thread.shutdown();
        assertEquals(427, ImageIO.read(thumb).getWidth());

        // Signing out drops the token, so calls fail with SCloudAuthException again.
        sdk.signOut();
        try {
            sdk.getFileInfo("/photos/beach.png");
            fail("signed out");
        } catch (SCloudAuthException expected) {
        }
    }

    /**
     * Runs the call on a worker thread while the test thread idles the main looper every 20 ms, so
     * anything the call posts to the main thread, such as account-manager callbacks, gets to run.
     * result.get() rethrows a failure wrapped in ExecutionException, which the folder case below
     * checks.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<T> result = thread.submit(call);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        thread.shutdown();
        return result.get();
    }

    /**
     * Token type under which the tests store the account's token for the Drive client to request.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email "
            + "https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive";

    @Test
    public void driveCallsRefreshTheTokenOnceAndWorkOnTheDriveFolder() throws Exception {
        File root = folder("drive.root");
        write(root, "Docs/report.txt", "report".getBytes());
        write(root, "top.txt", "top".getBytes());
        Application app = RuntimeEnvironment.getApplication();
        Account google = new Account("me@gmail.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(google);
        AccountManager.get(app).setAuthToken(google, SCOPE, "fresh");
        // curAccountName selects which Google account the Drive client uses.
        app.getSharedPreferences("googleCredential", 0).edit().putString("curAccountName", "me@gmail.com").commit();
        SCloudClient drive = SCloudClient.getInstance(app);

        SearchResult files = offMain(() -> drive.getFileList(10, null));
        // The first call fetches the account's token and keeps it under googleCredential as
        // accessToken.
        assertEquals("fresh", app.getSharedPreferences("googleCredential", 0).getString("accessToken", null));
        List<String> titles = new ArrayList<String>();
        for (Object item : files.getItems()) {
            titles.add(((DriveItem) item).getDisplayName());
        }
        // The file list is flat: a file in a subfolder appears beside a top-level one, while
        // folders come from the separate folder list.
        assertEquals(List.of("report.txt", "top.txt"), titles);
        SearchResult folders = offMain(() -> drive.getFolderList(10, null));
        assertEquals("Docs", ((DriveItem) folders.getItems().get(0)).getDisplayName());

        DriveItemDetails report = offMain(() -> drive.getFileInfo("Docs/report.txt"));
        // The quota bytes hold the file's size, the six bytes of report, and the first child entry
        // names the parent folder.
        assertEquals(6, report.getQuotaBytes());
        assertEquals("Docs", report.getChildren().get(0));
        try {
            // Asking for a folder's info is rejected as an invalid parameter, arriving wrapped by
            // offMain.
            offMain(() -> drive.getFileInfo("Docs"));
            fail("a folder");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertTrue(expected.getCause() instanceof SCloudInvalidParameterException);
        }
        // Bytes written sum the two files in the Drive folder: 6 plus 3.
        assertEquals(6 + 3, (long) offMain(() -> drive.getUserInfo().getBytesWritten()));
        assertTrue(offMain(() -> drive.deleteFile("top.txt")));
        assertFalse(new File(root, "top.txt").exists());
    }

    @Test
    @Config(shadows = HostAccountManager.class)
    public void driveSignInStoresTheTokenAndReportsIt() throws Exception {
        // The HostAccountManager shadow answers the token request by taking the only com.google
        // account, so the activity receives token-1 without a chooser.
        Application app = TestAgent.boot();
        Account google = new Account("me@gmail.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(google);
        AccountManager.get(app).setAuthToken(google, SCOPE, "token-1");

        // The number given to the provider comes back as the storageVender extra and as the id
        // AuthManager reports as authenticated.
        new GDriveAuthProvider(2).startSignIn();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GDriveAuthActivity.class.getName(), started.getComponent().getClassName());
        GDriveAuthActivity activity = Robolectric.buildActivity(GDriveAuthActivity.class, started).setup().get();
        // Idling the main looper lets the token callback finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("token-1", app.getSharedPreferences("googleCredential", 0).getString("accessToken", null));
        assertTrue(activity.isFinishing());
        Intent signedIn = null;
        // Keeps the last signed-in broadcast among all those the application sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN".equals(intent.getAction())) {
                signedIn = intent;
            }
        }
        assertTrue(signedIn.getBooleanExtra("result", false));
        assertEquals(2, signedIn.getIntExtra("storageVender", 0));
        assertTrue(com.sec.android.cloudagent.auth.AuthManager.getInstance().isAuthenticated(2));
    }
}
