package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sec.android.cloudagent.detector.SmartObserverService;
import com.sec.android.cloudagent.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Auto upload of captured files, the document folder, and document sync both ways. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Holds the pending upload rows; a count of 0 means nothing is queued.
     */
    private static final String UPLOADS = "content://cloud/data/uploads";
    private Application app;

    @Before
    public void setUp() {
        app = TestAgent.boot();
    }

    /**
     * Creates parent folders first so that nested paths work.
     */
    private File local(String path, String text) throws Exception {
        File file = new File(TestAgent.EXTERNAL, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * Reports a file by its local path as just captured.
     */
    private void captured(File file) {
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_CAPTURED").putExtra("LOCALPATH", file.getPath()));
    }

    @Test
    public void capturedFilesAreUploadedWhileAutoUploadIsOn() throws Exception {
        TestAgent.signIn(app);
        // A zero-length capture is never queued, and the last check shows it was never uploaded
        // either.
        File empty = local("DCIM/Camera/empty.jpg", "");
        captured(empty);
        assertEquals(0, TestAgent.count(app, UPLOADS, null));

        captured(local("DCIM/Camera/p.jpg", "photo"));
        // Captures go to AutoUploads under the same name; the await also requires the upload queue
        // to be drained.
        File uploaded = new File(TestAgent.account, "AutoUploads/p.jpg");
        assertTrue(TestAgent.await(() -> uploaded.exists() && TestAgent.count(app, UPLOADS, null) == 0));
        assertEquals("photo", new String(Files.readAllBytes(uploaded.toPath())));

        // With autoUpload off, a new capture is not queued.
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED").putExtra("autoUpload", false));
        captured(local("DCIM/Camera/q.jpg", "photo"));
        assertEquals(0, TestAgent.count(app, UPLOADS, null));
        assertFalse(new File(TestAgent.account, "AutoUploads/empty.jpg").exists());
    }

    @Test
    public void documentFolderIsToldToTheAskingPackage() throws Exception {
        TestAgent.signIn(app);
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_REQUEST_DOCSYNC_PATH").putExtra("packageName", "com.example.office"));
        Intent answer = TestAgent.broadcast(app, "com.sec.android.cloudagent.ACTION_RESPONSE_DOCSYNC_PATH");
        assertEquals("com.example.office", answer.getPackage());
        // The reply names the fixed document folder and goes to the asking package only.
        assertEquals(CloudConstants.DOC_SYNC_DIR, answer.getStringExtra("docSyncPath"));
    }

    /** The host's media scanner tells observers that the media store changed. */
    private void scanned() {
        // Idling the main looper runs the callbacks of the observers told about the change.
        app.getContentResolver().notifyChange(MediaStoreHelper.MEDIA_FILES_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null for a missing or unreadable file, so await conditions can compare without
     * handling IOException.
     */
    private static String text(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void documentsSyncBothWays() throws Exception {
        // Document sync is off until the carrier setting turns it on, so this comes before
        // sign-in.
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE")
                .putExtra("csc_pref_key_doc_sync", true));
        TestAgent.write("Docs/n.txt", "from the cloud");
        TestAgent.signIn(app);
        // A cloud file appears in the document folder at the same relative path.
        File n = new File(CloudConstants.DOC_SYNC_DIR, "Docs/n.txt");
        assertTrue(TestAgent.await(() -> n.exists()));
        assertEquals("from the cloud", text(n));
        // Robolectric only records started services, so the test finds SmartObserverService among
        // them and creates it itself.
        Intent observer = shadowOf(app).getNextStartedService();
        while (!SmartObserverService.class.getName().equals(observer.getComponent().getClassName())) {
            observer = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SmartObserverService.class, observer).create();

        // DocumentSync under external storage is the document folder, as the later delete through
        // DOC_SYNC_DIR shows. A new file there is uploaded to the account root.
        local("DocumentSync/new.txt", "made here");
        scanned();
        File uploaded = new File(TestAgent.account, "new.txt");
        assertTrue(TestAgent.await(() -> uploaded.exists()));
        assertEquals("made here", text(uploaded));
        // Waiting for the documents table to empty makes the next step start with no document work
        // queued.
        assertTrue(TestAgent.await(() -> TestAgent.count(app, "content://cloud/data/documents", null) == 0));

        Files.write(n.toPath(), "changed here".getBytes());
        // Moving the timestamp 10 s ahead makes the local copy clearly newer than the synced one.
        n.setLastModified(n.lastModified() + 10000);
        scanned();
        assertTrue(TestAgent.await(() -> "changed here".equals(text(new File(TestAgent.account, "Docs/n.txt")))));

        new File(CloudConstants.DOC_SYNC_DIR, "new.txt").delete();
        scanned();
        assertTrue(TestAgent.await(() -> !uploaded.exists()));

        // Both sides create x.txt. The cloud copy keeps the name, the local one is uploaded as "x
        // (1).txt", and notification 10002 is posted with a title.
        TestAgent.write("x.txt", "cloud copy");
        local("DocumentSync/x.txt", "local copy");
        scanned();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(TestAgent.await(() -> shadowOf(notifications).getNotification(10002) != null));
        assertEquals("local copy", text(new File(TestAgent.account, "x (1).txt")));
        assertEquals("cloud copy", text(new File(TestAgent.account, "x.txt")));
        assertNotNull(shadowOf(shadowOf(notifications).getNotification(10002)).getContentTitle());
    }

    /**
     * True once no document work is queued and no sync is running.
     */
    private boolean documentsSynced() {
        return TestAgent.count(app, "content://cloud/data/documents", null) == 0 && !SyncManager.getInstance().isRunning();
    }

    /**
     * fromFilePath is set only for renames; the other changes pass null.
     */
    private void changed(String type, File from, File file) {
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.ACTION_FILE_CHANGE").putExtra("changeType", type)
                .putExtra("fromFilePath", from == null ? null : from.getPath()).putExtra("filePath", file.getPath()));
    }

    @Test
    public void reportedDocumentChangesReachTheAccount() throws Exception {
        TestAgent.send(app, new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE")
                .putExtra("csc_pref_key_doc_sync", true));
        TestAgent.signIn(app);
        File made = local("DocumentSync/a.txt", "made here");
        changed("FILE_CREATED", null, made);
        File uploaded = new File(TestAgent.account, "a.txt");
        assertTrue(TestAgent.await(() -> uploaded.exists() && documentsSynced()));

        File renamed = new File(CloudConstants.DOC_SYNC_DIR, "b.txt");
        assertTrue(made.renameTo(renamed));
        // A rename moves the cloud file: b.txt appears and a.txt is gone.
        changed("FILE_RENAMED", made, renamed);
        File moved = new File(TestAgent.account, "b.txt");
        assertTrue(TestAgent.await(() -> moved.exists() && !uploaded.exists() && documentsSynced()));
        assertEquals("made here", text(moved));

        assertTrue(renamed.delete());
        changed("FILE_DELETED", null, renamed);
        assertTrue(TestAgent.await(() -> !moved.exists() && documentsSynced()));
        // An audio file in the document folder is not queued as a document.
        changed("FILE_CREATED", null, local("DocumentSync/s.mp3", "song"));
        assertEquals(0, TestAgent.count(app, "content://cloud/data/documents", null));
    }
}
