/*
 * Checks the photo cache limit end to end. numberOfDisplayingPhotos is set to 1 before sign-in, so
 * only one of the two photos is cached. Opening the other caches it as well, and marking it viewed
 * makes it the most recent. After a third photo is synced the cache shrinks back to one copy,
 * which must be the viewed photo.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo cache keeps at most numberOfDisplayingPhotos copies and evicts the least recently
 * viewed. The limit is read once, when the cache first loads, so this test has a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCacheTest {
    private static final String IMAGES = "content://cloud/data/images/media";

    @Test
    public void photoCacheKeepsTheMostRecentlyViewed() throws Exception {
        Application app = TestAgent.boot();
        app.getSharedPreferences("CloudSettings", 0).edit().putInt("numberOfDisplayingPhotos", 1).commit();
        TestAgent.image("Photos/a.png", 20, 20);
        TestAgent.image("Photos/b.png", 20, 20);
        TestAgent.signIn(app);
        assertEquals(1, TestAgent.count(app, IMAGES, "cloud_is_cached=1"));

        String uncached = item(app, "cloud_is_cached=0");
        app.getContentResolver().openFileDescriptor(Uri.parse(IMAGES + "/" + uncached), "r");
        assertEquals(2, TestAgent.count(app, IMAGES, "cloud_is_cached=1"));
        ContentValues viewed = new ContentValues();
        // Long.MAX_VALUE ranks this photo after any real view time, so eviction has to keep it.
        viewed.put("cloud_last_viewed", Long.MAX_VALUE);
        app.getContentResolver().update(Uri.parse(IMAGES + "/" + uncached), viewed, null, null);

        TestAgent.image("Photos/c.png", 20, 20);
        app.getContentResolver().call(CloudUris.getCloudFilesUri(), "sync", null, null);
        assertTrue(TestAgent.await(() -> TestAgent.count(app, IMAGES, null) == 3
                && TestAgent.count(app, IMAGES, "cloud_is_cached=1") == 1));
        assertEquals(uncached, item(app, "cloud_is_cached=1"));
    }

    /**
     * Returns the _id of the first image matching the selection; at the end only one row is
     * cached, so the answer there is unique.
     */
    private static String item(Application app, String selection) {
        Cursor row = app.getContentResolver().query(Uri.parse(IMAGES), new String[] {"_id"}, selection, null, null);
        row.moveToFirst();
        String id = row.getString(0);
        row.close();
        return id;
    }
}
