/*
 * Declares the cloud drive operations a client offers: session handling, listing and looking up
 * metadata, deletion, account info, and file data and export links. Failures are split into
 * authentication, I/O, invalid-parameter and not-supported exceptions, declared per method, so an
 * implementation can refuse an operation with SCloudNotSupportedException. SCloudClient does this
 * for the session, download, share-link, revision, children and export operations.
 */
package com.samsung.scloud;

import android.content.Context;

import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.exception.SCloudNotSupportedException;
import com.samsung.scloud.model.AccessToken;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.Revision;
import com.samsung.scloud.model.SearchResult;
import com.samsung.scloud.model.SyncStatistics;

import java.io.File;

public interface SCloudApi {

	/* Common APIs */
	public void initialize(Context context) throws SCloudNotSupportedException;

	public boolean isSignedIn() throws SCloudNotSupportedException;

	public void resetSession() throws SCloudNotSupportedException;

	/**
	 * Declared without checked exceptions, as is setAccessToken, so neither can report a failure
	 * through a checked exception.
	 */
	public String getAccessToken();

	public void setAccessToken(String token);

	public void signOut() throws SCloudNotSupportedException;

	/* Metadata APIs */

	public SearchResult getFileList(int size, String pageToken)
			throws SCloudAuthException, SCloudIOException,
			SCloudNotSupportedException;

	/**
	 * Unlike getFileList, this does not declare SCloudNotSupportedException, so an implementation
	 * cannot refuse it that way.
	 */
	public SearchResult getFolderList(int size, String pageToken)
			throws SCloudAuthException, SCloudIOException;

	public SearchResult getChildren(String folderId)
			throws SCloudAuthException, SCloudIOException,
			SCloudNotSupportedException;

	public DriveItemDetails getFileInfo(String fileId)
			throws SCloudAuthException, SCloudIOException,
			SCloudInvalidParameterException;

	/**
	 * SCloudClient returns true on success and throws on failure.
	 */
	public boolean deleteFile(String fileId) throws SCloudAuthException,
			SCloudIOException, SCloudInvalidParameterException;

	
	/**
	 * Returns account-level figures as SyncStatistics; SCloudClient builds them from the Drive
	 * About resource.
	 */
	public SyncStatistics getUserInfo()
			throws SCloudAuthException, SCloudIOException;
	
	/* Data APIs */

	public void downloadFile(String fileId, File downloadTarget)
			throws SCloudAuthException, SCloudIOException,
			SCloudInvalidParameterException, SCloudNotSupportedException;

	public String getShareLink(String fileId) throws SCloudAuthException,
			SCloudIOException, SCloudInvalidParameterException,
			SCloudNotSupportedException;

	public AccessToken getFileRevision(String id, String revisionID, long size)
			throws SCloudAuthException, SCloudIOException,
			SCloudInvalidParameterException, SCloudNotSupportedException;

	/* Data APIs(For Google Application) */

	public Revision getExportLink(String fileId) throws SCloudAuthException,
			SCloudIOException, SCloudInvalidParameterException,
			SCloudNotSupportedException;

	public Revision getExportLink(String fileId, String mimeType, String format)
			throws SCloudAuthException, SCloudIOException,
			SCloudInvalidParameterException, SCloudNotSupportedException;
}
