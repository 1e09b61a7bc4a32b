/*
 * Checks the helpers the sync jobs depend on, called directly rather than through the provider,
 * after booting the agent and signing in before each test. It covers how SDK exceptions map to the
 * agent's own and how a file-type code is picked. It also covers how download names are made
 * unique and how document events for one path fold into a single record.
 */
package com.sec.android.cloudagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudCancelException;
import com.samsung.scloud.exception.SCloudFileSizeException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudLocalStorageException;
import com.samsung.scloud.exception.SCloudNotSupportedException;
import com.samsung.scloud.exception.SCloudUnlinkedException;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.exception.CloudAuthException;
import com.sec.android.cloudagent.exception.CloudCancelException;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;
import com.sec.android.cloudagent.exception.CloudLocalStorageFullException;
import com.sec.android.cloudagent.exception.CloudNetworkException;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rules the jobs rest on: error conversion, file types, names and document records. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestAgent.boot();
        TestAgent.signIn(app);
    }

    @Test
    public void sdkErrorsBecomeTheAgentsAndOnlyAuthFailuresAreReported() {
        // An unlinked account becomes an auth error but leaves the stored token in place; only the
        // expired-token auth failure at the end clears it.
        assertEquals(CloudAuthException.class, CloudExceptionConverter.convert(new SCloudUnlinkedException()).getClass());
        assertTrue(tokenHeld());
        // IO errors keep their message, while the size error maps to a plain CloudException with a
        // null message.
        CloudException io = CloudExceptionConverter.convert(new SCloudIOException("server file not exists"));
        assertEquals(CloudException.class, io.getClass());
        assertEquals("server file not exists", io.getMessage());
        assertEquals(CloudException.class, CloudExceptionConverter.convert(new SCloudFileSizeException()).getClass());
        assertNull(CloudExceptionConverter.convert(new SCloudFileSizeException()).getMessage());
        assertEquals(CloudNetworkException.class, CloudExceptionConverter.convert(new SCloudNotSupportedException()).getClass());
        assertEquals(CloudLocalStorageFullException.class, CloudExceptionConverter.convert(new SCloudLocalStorageException()).getClass());
        assertEquals(CloudCancelException.class, CloudExceptionConverter.convert(new SCloudCancelException("x")).getClass());

        assertEquals(CloudAuthException.class, CloudExceptionConverter.convert(new SCloudAuthException("server token expired")).getClass());
        assertFalse(tokenHeld());
    }

    /**
     * True while a token key is stored under the dropboxCredential preferences.
     */
    private boolean tokenHeld() {
        return PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey") != null;
    }

    @Test
    public void fileTypesComeFromTheMimeTypeOrElseTheName() {
        // The MIME type wins when given, so video/mp4 on x.txt gives 3; with no MIME type the
        // extension decides, case-insensitively, so Song.MP3 gives 2; a null MIME type alone gives
        // 0.
        assertEquals(1, CloudFileTypes.getFileTypeCode("image/jpeg"));
        assertEquals(2, CloudFileTypes.getFileTypeFromPath(null, "/a/Song.MP3"));
        assertEquals(3, CloudFileTypes.getFileTypeFromPath("video/mp4", "/a/x.txt"));
        assertEquals(CLOUD_FILE_TYPE.DOC, CloudFileTypes.getCloudFileTypeByName("/DocumentSync/r.docx"));
        assertEquals(CLOUD_FILE_TYPE.OTHERS, CloudFileTypes.getCloudFileTypeByName("/a/archive"));
        assertEquals(0, CloudFileTypes.getFileTypeCode(null));
    }

    @Test
    public void downloadNamesAreMadeUniqueAndOddNamesRefused() throws Exception {
        new File(CloudConstants.DOWNLOADS_DIR).mkdirs();
        // A free name comes back with its extension lowercased, a taken one gets a dash and a
        // suffix, and a name starting or ending with a dot is refused with null.
        assertEquals("a.txt", CloudUtils.createUniqueFileName("a.TXT"));
        new File(CloudConstants.DOWNLOADS_DIR, "notes").createNewFile();
        assertTrue(CloudUtils.createUniqueFileName("notes").startsWith("notes-"));
        assertNull(CloudUtils.createUniqueFileName(".hidden"));
        assertNull(CloudUtils.createUniqueFileName("name."));
    }

    @Test
    public void documentEventsMergeIntoOneRecordAPath() throws Exception {
        String root = CloudConstants.DOC_SYNC_DIR;
        // The relative folder is the part between DOC_SYNC_DIR and the file name, with slashes at
        // both ends; files at the root or outside it give a single slash.
        assertEquals("/a/b/", DocumentSyncHandler.getRelativeFolder(root + "/a/b/x.doc"));
        assertEquals("/", DocumentSyncHandler.getRelativeFolder(root + "/x.doc"));
        assertEquals("/", DocumentSyncHandler.getRelativeFolder("/elsewhere/x.doc"));

        // A record with a server id stands for a file the cloud already knows.
        ContentValues known = new ContentValues();
        known.put("cloud_server_id", "/k.txt");
        known.put("_data", "/k.txt");
        known.put("cloud_cached_path", root + "/k.txt");
        CloudDataStore.getInstance().insertRecord(known);
        DocumentSyncHandler.updateLocalRecord(null, root + "/k.txt", OPERATION_TYPE.DELETED, 1);
        assertEquals(OPERATION_TYPE.DELETED, CloudDataStore.getInstance().getOperationType(root + "/k.txt"));
        DocumentSyncHandler.updateLocalRecord(null, root + "/k.txt", OPERATION_TYPE.CREATED, 2);
        // Deleting then recreating a known file is kept as the combined DELTED_AND_CREATED
        // operation rather than either event alone.
        assertEquals(OPERATION_TYPE.DELTED_AND_CREATED, CloudDataStore.getInstance().getOperationType(root + "/k.txt"));

        DocumentSyncHandler.updateLocalRecord(null, root + "/new.txt", OPERATION_TYPE.UPDATED, 3);
        // An update to a path with no record is stored as CREATED, and deleting it before it syncs
        // drops the record altogether.
        assertEquals(OPERATION_TYPE.CREATED, CloudDataStore.getInstance().getOperationType(root + "/new.txt"));
        DocumentSyncHandler.updateLocalRecord(null, root + "/new.txt", OPERATION_TYPE.DELETED, 4);
        assertFalse(CloudDataStore.getInstance().hasSyncRecord(root + "/new.txt"));

        // Changes are refused both for a photo in the document folder and for a file that does not
        // exist.
        assertFalse(DocumentSyncHandler.handleDocumentChange("FILE_CREATED", null, root + "/photo.jpg"));
        assertFalse(DocumentSyncHandler.handleDocumentChange("FILE_CREATED", null, root + "/missing.txt"));
    }
}
