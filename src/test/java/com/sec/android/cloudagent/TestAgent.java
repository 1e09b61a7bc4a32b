package com.sec.android.cloudagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh agent on a fresh phone for each test (the agent keeps its state
 * in process-wide singletons, which a new process would clear), a folder that plays the Dropbox
 * account, and the host's looper and broadcasts.
 */
final class TestAgent {
    /** One external storage per process, since CloudConstants reads its paths once. */
    static final File EXTERNAL = newFolder("external");
    /**
     * The current test's account folder, replaced on every boot.
     */
    static File account;

    private TestAgent() {
    }

    static File newFolder(String name) {
        try {
            return Files.createTempDirectory(name).toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new process: empty singletons, a phone with Wi-Fi, the media store and an empty account. */
    static Application boot() {
        // Nulls every singleton so the next getInstance starts empty, and resets the static flags
        // below to false. A singleton left out of this list carries its state into the next test.
        for (String[] field : new String[][] {{"CloudManager", "instance"}, {"CloudDataStore", "dataStore"},
                {"auth.AuthManager", "instance"}, {"sync2.SettingsManager", "instance"},
                {"sync2.CloudEventBus", "instance"}, {"sync.SyncManager", "instance"},
                {"ui.NotificationHelper", "instance"}, {"executor.DownloadManager", "instance"},
                {"executor.ServerOperationManager", "instance"}, {"executor.UploadManager", "instance"},
                {"detector.SmartDetector", "instance"}, {"detector.SmartMediaObserver", "instance"}}) {
            set("com.sec.android.cloudagent." + field[0], field[1], null);
        }
        set("com.samsung.scloud.DropboxCloudService", "instance", null);
        set("com.samsung.scloud.SCloudClient", "instance", null);
        set("com.sec.android.cloudagent.CloudManager", "deInitRequested", false);
        set("com.sec.android.cloudagent.push.PushPollService", "running", false);
        set("com.sec.android.cloudagent.detector.SmartDetector", "active", false);
        // EXTERNAL is shared by all tests in the process, so its contents are wiped on each boot.
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        CloudUtils.deleteRecursively(EXTERNAL.getPath());
        EXTERNAL.mkdirs();
        account = newFolder("dropbox");
        // The Dropbox service reads the account folder from this property.
        System.setProperty("dropbox.root", account.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // The cloud views read from the media store, registered under "media".
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AgentStart.phone(app);
        app.getContentResolver().call(CloudUris.getCloudFilesUri(), "cloud_available", null, null);
        return app;
    }

    private static void set(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through DropboxAuthActivity and waits for the first sync. */
    static void signIn(Application app) throws Exception {
        AgentStart.signIn(app);
        AgentStart.awaitFirstSync();
    }

    static File write(String path, String text) throws IOException {
        File file = new File(account, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** A real PNG image of the given size. */
    static File image(String path, int width, int height) throws IOException {
        File file = new File(account, path);
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static int count(Application app, String uri, String selection) {
        android.database.Cursor rows = app.getContentResolver().query(android.net.Uri.parse(uri), null, selection, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /** Runs the main looper until the condition holds, at most thirty seconds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Thirty seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last drain, so the result reflects the state after pending main-thread work, even
        // when time ran out.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The last broadcast of that action, or null. */
    static Intent broadcast(Application app, String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Newest first.
        for (int n = intents.size() - 1; n >= 0; n--) {
            if (action.equals(intents.get(n).getAction())) {
                return intents.get(n);
            }
        }
        return null;
    }

    static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
