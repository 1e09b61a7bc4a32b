/*
 * Implements SCloudApi on top of Google Drive as a process-wide singleton, built once from the
 * first Context passed to getInstance. The constructor wires one HTTP transport, JSON factory and
 * DriveCredential into both a request factory and the Drive service, so token changes on the
 * credential affect every later request. Each implemented operation first calls loadCredentials to
 * pull the saved token from SharedPreferences, then builds a Drive request and runs it through
 * executeWithRetry. On a 401 or 403, executeWithRetry calls refreshAccessToken, which blocks on
 * refreshLatch until TokenCallback stores a fresh token through setAccessToken. toDriveFile and
 * toUserInfo convert responses into the library's model types, and the unimplemented operations
 * throw SCloudNotSupportedException.
 */
package com.samsung.scloud;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.services.CommonGoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.samsung.scloud.a.drive.DriveCredential;
import com.samsung.scloud.a.drive.DriveCredentialFactory;
import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.exception.SCloudNotSupportedException;
import com.samsung.scloud.model.AccessToken;
import com.samsung.scloud.model.DriveFolder;
import com.samsung.scloud.model.DriveItem;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.Revision;
import com.samsung.scloud.model.SearchResult;
import com.samsung.scloud.model.SyncStatistics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

/**
 * Session state (token, account name, accountChanged, refreshLatch) is shared by every caller of
 * the singleton; only getInstance and deleteFile are synchronized.
 */
public class SCloudClient implements SCloudApi {
	private static SCloudClient instance = null;
	public HttpTransport httpTransport;
	public JsonFactory jsonFactory;
	public HttpRequestFactory requestFactory;
	/**
	 * Mirrors the token saved under "accessToken" in the "googleCredential" preferences;
	 * loadCredentials and setAccessToken set it, and refreshAccessToken clears it.
	 */
	protected String accessToken = null;
	public DriveCredential credential;
	protected String clientSecret = null;
	/**
	 * Read from the "curAccountName" preference by loadCredentials; refreshAccessToken uses it to
	 * find the Android account to ask for a new token.
	 */
	protected String accountName = null;
	/**
	 * When true, loadCredentials skips the preferences and keeps whatever token is already in
	 * memory.
	 */
	public boolean tokenLoaded = false;
	public Drive driveService = null;
	/**
	 * Written by TokenCallback and read by refreshAccessToken after the latch opens; true means
	 * the token request came back with an intent instead of a token.
	 */
	boolean accountChanged = false;
	public String userEmail = null;

	/**
	 * The Context from the first getInstance call; Contexts passed to later calls are ignored. It
	 * is used for SharedPreferences and GoogleAccountManager.
	 */
	private Context context;
	/**
	 * Replaced by a new one-count latch at the start of each refreshAccessToken; TokenCallback
	 * counts it down to wake the waiting thread.
	 */
	CountDownLatch refreshLatch;

	private SCloudClient(Context context) {
		this.context = context;
		httpTransport = new NetHttpTransport();
		jsonFactory = new JacksonFactory();
		// The same credential object becomes the initializer of both requestFactory and
		// driveService, so setting a token on it reaches both.
		credential = (DriveCredential) new DriveCredentialFactory()
				.setJsonFactory(jsonFactory).setTransport(httpTransport).build();
		requestFactory = httpTransport.createRequestFactory(credential);
		driveService = new Drive.Builder(httpTransport, jsonFactory,
				credential).setGoogleClientRequestInitializer(
				new CommonGoogleClientRequestInitializer("YOUR_API_KEY"))
				.build();
		setupLogging();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SCloudClient getInstance(Context context) {
		if (instance == null) {
			instance = new SCloudClient(context);
		}
		return instance;
	}

	/**
	 * Calls the request's no-argument execute() by reflection and returns its result, with at most
	 * three attempts. An SSLException cause waits 2 s and retries. A 401 or 403 cause refreshes
	 * the token, reloads credentials and retries at once. Any other cause, and any reflection
	 * failure, ends at once with SCloudIOException. A null request returns null.
	 */
	private Object executeWithRetry(Object requestObj)
			throws SCloudAuthException, SCloudIOException {
		boolean b_auth_failed = false;
		if (requestObj == null) {
			return null;
		} else {

			for (int i = 0; i < 3; i++) {
				Method methodExecute = null;
				Object response = null;
				try {
					// getDeclaredMethod finds execute() only if the request's own runtime class
					// declares it, not if the class inherits it; otherwise NoSuchMethodException
					// becomes SCloudIOException with no retry.
					methodExecute = requestObj.getClass().getDeclaredMethod(
							"execute");
				} catch (SecurityException e) {
					e.printStackTrace();
					throw new SCloudIOException(
							"getting excute() method of"
									+ requestObj.getClass().getName()
									+ " failed [SecurityException] -"
									+ e.toString());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new SCloudIOException(
							"getting excute() method of"
									+ requestObj.getClass().getName()
									+ " failed [NoSuchMethodException] -"
									+ e.toString());
				}
				if (methodExecute == null) {
					return null;
				}
				try {
					// Exceptions thrown inside execute() arrive wrapped in
					// InvocationTargetException, so the real failure is examined through getCause
					// below.
					response = methodExecute.invoke(requestObj);
					return response;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					throw new SCloudIOException(
							"Executing excute() method of"
									+ requestObj.getClass().getName()
									+ " failed [IllegalArgumentException] -"
									+ e.toString());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new SCloudIOException(
							"Executing excute() method of"
									+ requestObj.getClass().getName()
									+ " failed [IllegalAccessException] -"
									+ e.toString());
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();

					// SSL and auth failures are retried, everything else is thrown
					if (cause instanceof SSLException) {
						e.printStackTrace();
						Log.w("SCLOUD_SDK",
								"[safeExcute] - handle SSL Exception(retry #"
										+ i + ") causeMsg="
										+ cause.getMessage());
						sleepMillis(2000);
						b_auth_failed = false;
						continue;
					} else if (isAuthError(cause)) {
						e.printStackTrace();
						b_auth_failed = true;
						// refreshAccessToken can itself throw SCloudAuthException when the account
						// needs user interaction; that exception propagates out and ends the
						// retries.
						refreshAccessToken();
						// Re-reads the saved token while tokenLoaded is false; after a refresh
						// that found no account, the preference was removed, so this reads null
						// and only logs an error.
						loadCredentials();
						Log.w("SCLOUD_SDK",
								"[safeExcute] - handle Auth Exception(retry #"
										+ i + ") causeMsg="
										+ cause.getMessage());
						continue;
					} else {

						if (cause instanceof IOException) {
							e.printStackTrace();
							throw new SCloudIOException(
									"IOException occured during executing "
											+ requestObj.getClass().getName()
											+ " exception=" + cause.toString());

						} else {
							e.printStackTrace();
							throw new SCloudIOException(
									"Other(not IO) Exception occured during executing "
											+ requestObj.getClass().getName()
											+ " exception=" + cause.toString());
						}

					}

				}

			}
		}

		// Reached only after three failed attempts, and the last attempt decides the exception
		// because an SSL retry resets the flag. Example: SSL, then 401, then 401 ends in
		// SCloudAuthException, while 401, 401, SSL ends in SCloudIOException.
		if (b_auth_failed) {
			throw new SCloudAuthException("server token expired");
		}

		throw new SCloudIOException("[safeExcute] - IOException");

	}

	/**
	 * An interrupt cuts the sleep short and restores the interrupt flag, and the retry loop then
	 * continues.
	 */
	private void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Never returns normally. An SCloudAuthException input becomes a new SCloudAuthException, and
	 * everything else becomes SCloudIOException, with msg prefixed to the original's toString.
	 */
	private void rethrowWithMessage(Exception e, String msg)
			throws SCloudAuthException, SCloudIOException {
		e.printStackTrace();
		if (e instanceof SCloudIOException) {
			throw new SCloudIOException(msg + " - " + e.toString());
		} else if (e instanceof SCloudAuthException) {
			throw new SCloudAuthException(msg + " - " + e.toString());
		} else {
			throw new SCloudIOException(msg + " - " + e.toString());
		}
	}

	/**
	 * Treats HTTP 401 and 403 as auth errors, so both make executeWithRetry refresh the token and
	 * try again; a 404 stays a not-found IO error. Any non-HTTP throwable returns false.
	 */
	private boolean isAuthError(Throwable e) {

		boolean isAuthError = false;
		if (e instanceof HttpResponseException) {
			HttpResponseException http_exception = (HttpResponseException) e;

			if (http_exception.getStatusCode() == 401 // unauthorized
					|| http_exception.getStatusCode() == 403) { // forbidden
				isAuthError = true;
			} else {
				isAuthError = false;
			}

		}
		return isAuthError;
	}

	/**
	 * Returns the part before the first '/', e.g. "image/jpeg" gives "image"; a value with no '/'
	 * makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	private String getMainType(String mimeType) {

		String mainType = mimeType.substring(0, mimeType.indexOf("/"));
		return mainType;

	}

	/*
	 * handles model class transformation between common model and google model
	 */
	private DriveItem toDriveFile(com.google.api.services.drive.model.File gFile) {

		// The folder MIME type yields a DriveFolder and any other type yields a DriveItemDetails,
		// which later chooses between KIND_GOOGLE_APP and KIND_FILE.
		DriveItem driveFile;
		if (gFile == null) {
			driveFile = null;
		} else {
			// gFile.getMimeType() must not be null here, or this throws NullPointerException. The null check
			// on gFile.getMimeType() further down only runs after this line.
			if (gFile.getMimeType().equals("application/vnd.google-apps.folder")) {
				driveFile = new DriveFolder();
				driveFile.setKind(DriveItem.KIND_FOLDER);// kind
				// essential
			} else {
				driveFile = new DriveItemDetails();
			}

			boolean fileAvailable = false;

			List<String> parentList = new ArrayList<String>();

			if (gFile.getParents() != null) {
				List<ParentReference> gParents = gFile.getParents();
				// i counts every parent entry, including ones skipped for an empty id, so
				// setOwnerEmail gets a value only when the first entry is non-empty; e.g. parents
				// ["", "p2"] collect ["p2"] but set no owner email.
				int i = 0;
				for (ParentReference gParent : gParents) {

					if (gParent.getId() != null && gParent.getId().length() > 0) {
						fileAvailable = true;

						if (i == 0) {
							driveFile.setOwnerEmail(gParent.getId());
						}
						parentList.add(gParent.getId());
					}
					i++;

				}
				// setChildren receives the collected parent ids only when at least one id was
				// non-empty; otherwise it is not called.
				if (fileAvailable) {
					driveFile.setChildren(parentList);
				}

			}

			// The MIME type stored here comes from getStoredMimeType, while the raw getMimeType
			// value goes to setParentId further down.
			driveFile.setMimeType(gFile.getStoredMimeType());

			driveFile.setOwnerName(gFile.getOwnerName());
			if (gFile.getLastViewedByMeDate() != null) {
				driveFile.setViewedTime(gFile.getLastViewedByMeDate().getValue());
			}

			if (gFile.getLabels() != null) {

				driveFile.setTrashed(gFile.getLabels().getTrashed());
				driveFile.setStarred(gFile.getLabels().getStarred());

			} else {
				Log.e("SCLOUD_SDK", "[parseDriveFile] Label is null - title="
						+ gFile.getTitle());

			}

			// getEditable's value goes straight to setAvailable, and a present user permission's
			// role goes to setWebViewLink.
			driveFile.setAvailable(gFile.getEditable());

			if (gFile.getUserPermission() != null) {
				driveFile.setWebViewLink(gFile.getUserPermission().getRole());
			} else {
				Log.e("SCLOUD_SDK", "[parseDriveFile] Role is null - title="
						+ gFile.getTitle());

			}

			driveFile.setFolderId(gFile.getFolderId());

			driveFile.setId(gFile.getId());

			driveFile.setTitle(gFile.getTitle());

			if (gFile.getCreatedDate() != null) {
				// The creation date's epoch milliseconds are stored through setSize.
				driveFile.setSize(gFile.getCreatedDate().getValue());
			} else {
				Log.e("SCLOUD_SDK",
						"[parseDriveFile] CreatedDate is null - title="
								+ gFile.getTitle());

			}

			if (gFile.getModifiedDate() != null) {

				driveFile.setModifiedTime(gFile.getModifiedDate().getValue());
			} else {
				Log.e("SCLOUD_SDK",
						"[parseDriveFile] UpdatedTime is null - title="
								+ gFile.getTitle());

			}

			driveFile.setThumbnailLink(gFile.getThumbnailLink());

			if (driveFile instanceof DriveItemDetails) {

				// The byte count from getFileSize is stored through setSharedTime and is also
				// compared below to choose the kind.
				driveFile.setSharedTime(gFile.getFileSize());

				if (gFile.getQuotaBytesUsed() != null) {
					// A missing quota value is stored as 0.
					driveFile.setQuotaBytes(gFile.getQuotaBytesUsed());
				} else {
					driveFile.setQuotaBytes(0L);
				}

				driveFile.setExportLink(gFile.getExportLink());

				// KIND_GOOGLE_APP is chosen when gFile.getFileSize() is below 1 and gFile.getExportLinks() has at least
				// one entry. Otherwise the kind is KIND_FILE.
				if (gFile.getFileSize() < 1 && gFile.getExportLinks() != null
						&& gFile.getExportLinks().size() > 0) {
					driveFile.setKind(DriveItem.KIND_GOOGLE_APP);
				} else {

					driveFile.setKind(DriveItem.KIND_FILE);
				}

				// set attribute for file
				((DriveItemDetails) driveFile).setIconLink(gFile.getIconLink());

				// The full MIME type goes to setParentId and its main type to setDescription, e.g.
				// "application/pdf" gives "application".
				if (gFile.getMimeType() != null) {
					((DriveItemDetails) driveFile).setParentId(gFile.getMimeType());
					((DriveItemDetails) driveFile)
							.setDescription(getMainType(gFile.getMimeType()));
				} else {
					Log.e("SCLOUD_SDK",
							"[parseDriveFile] MimeType is null - title="
									+ gFile.getTitle());
				}

			}
		}
		return driveFile;
	}

	/**
	 * Returns null for a null gAbout. Each entry of gAbout.getMaxUploadSizes() is sorted by its MIME type into a
	 * separate statistics field. Entries with unlisted types are ignored, and a later entry with
	 * the same type overwrites an earlier one.
	 */
	private SyncStatistics toUserInfo(About gAbout) {

		SyncStatistics userInfo;
		if (gAbout == null) {
			userInfo = null;
		} else {
			userInfo = new SyncStatistics();
			// About fields map onto SyncStatistics setters: permission id to hash, name to
			// fileName, quota total and used to bytesRead and bytesWritten, largest change id to
			// startTime, root folder id to path, and etag to checksum.
			userInfo.setHash(gAbout.getPermissionId());
			userInfo.setFileName(gAbout.getName());
			if (gAbout.getKind() != null) {
				// mimeType stays unset when the About resource has no kind.
				userInfo.setMimeType(gAbout.getKind().toString());
			}
			userInfo.setBytesRead(gAbout.getQuotaBytesTotal());
			userInfo.setBytesWritten(gAbout.getQuotaBytesUsed());
			userInfo.setStartTime(gAbout.getLargestChangeId());
			userInfo.setPath(gAbout.getRootFolderId());
			userInfo.setChecksum(gAbout.getEtag());

			List<About.MaxUploadSizes> exportedListSize = gAbout.getMaxUploadSizes();

			if (exportedListSize != null) {

				for (About.MaxUploadSizes gExported : exportedListSize) {

					// gExported.getType() must not be null, or this throws NullPointerException.
					if (gExported.getType()
							.equals("application/vnd.google-apps.drawing")) {
						userInfo.setQueueDepth(gExported.getSize());
					} else if (gExported.getType().equals(
							"application/vnd.google-apps.presentation")) {
						userInfo.setElapsedMs(gExported.getSize());
					} else if (gExported.getType().equals(
							"application/vnd.google-apps.document")) {
						userInfo.setRetryCount(gExported.getSize());
					} else if (gExported.getType().equals(
							"application/vnd.google-apps.spreadsheet")) {
						userInfo.setChunkSize(gExported.getSize());
					} else if (gExported.getType().equals("application/pdf")) {
						userInfo.setPeakMemory(gExported.getSize());
					}
				}
			}
		}
		return userInfo;
	}

	/**
	 * Always throws SCloudNotSupportedException; the client is set up by the constructor that
	 * getInstance calls.
	 */
	@Override
	public void initialize(Context context)
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	@Override
	public boolean isSignedIn()
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	@Override
	public void resetSession()
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	@Override
	public void signOut()
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	/**
	 * Returns only the in-memory copy, which stays null until loadCredentials, setAccessToken or a
	 * completed refresh fills it; a refresh clears it first.
	 */
	@Override
	public String getAccessToken() {
		return this.accessToken;
	}

	/**
	 * Rejects a null or empty id before loading credentials or sending any request; failures while
	 * executing arrive as SCloudAuthException or SCloudIOException from executeWithRetry.
	 */
	@Override
	public DriveItemDetails getFileInfo(String fileId)
			throws SCloudAuthException, SCloudIOException,
			SCloudInvalidParameterException {

		if (fileId == null || fileId.length() < 1) {
			throw new SCloudInvalidParameterException();
		}

		loadCredentials();
		com.google.api.services.drive.model.File gFile = null;
		DriveItemDetails result = null;

		try {
			gFile = (com.google.api.services.drive.model.File) executeWithRetry(this.driveService
					.files().get(fileId));
		} catch (IOException e) {
			// An IOException caught here, for example from building the request, is rethrown with
			// the "getFileInfo failed" prefix.
			rethrowWithMessage(e, "getFileInfo failed");

		}

		// A folder id is not a file, so it is refused as an invalid parameter.
		DriveItem item = toDriveFile(gFile);
		if (item instanceof DriveFolder) {
			throw new SCloudInvalidParameterException();
		}
		result = (DriveItemDetails) item;

		return result;

	}

	/**
	 * Lists folders with a MIME type query. size is sent as maxResults only when it is above 1, so
	 * 0 or 1 leaves the page size to the server, and a null pageToken asks for the first page.
	 */
	@Override
	public SearchResult getFolderList(int size, String pageToken)
			throws SCloudAuthException, SCloudIOException {
		loadCredentials();

		FileList response = null;
		Drive.Files.List f_list = null;
		SearchResult serachResult = null;

		try {
			f_list = this.driveService.files().list();
			f_list.setQ("mimeType='application/vnd.google-apps.folder'");

			if (size > 1) {
				f_list.setMaxResults(size);
			}
			if (pageToken != null) {
				f_list.setPageToken(pageToken);
			}

		} catch (IOException e) {
			// A failure while building the request is wrapped in SCloudIOException and is not
			// retried.
			throw new SCloudIOException(
					"getWholeFolderList - build request failed " + e.toString());
		}

		try {

			response = (FileList) executeWithRetry(f_list);

		} catch (SCloudIOException e) {
			e.printStackTrace();
			throw e;
		}

		// A null response or a page with no items returns null rather than an empty SearchResult.
		if (response == null || response.getItems().size() < 1) {// EMPTY

		} else {
			serachResult = new SearchResult();

			// An empty next-page token is turned into null, so callers only need to test for null
			// to detect the last page.
			if (response.getNextPageToken() != null && response.getNextPageToken().length() >= 1) {
				serachResult.setNextPageToken(response.getNextPageToken());
			} else {
				serachResult.setNextPageToken(null);

			}

			// A query is copied only when it is longer than one character.
			if (response.getQuery() != null && response.getQuery().length() > 1) {
				serachResult.setQuery(response.getQuery());
			}

			// Items are filtered by MIME type again on the client; a folder item always converts
			// to DriveFolder, so the cast below holds.
			for (com.google.api.services.drive.model.File file : response.getItems()) {
				if (file.getMimeType().equals("application/vnd.google-apps.folder")) {
					DriveFolder folder = (DriveFolder) toDriveFile(file);
					if (folder != null)
						serachResult.getItems().add(folder);
				}
			}
		}

		return serachResult;

	}

	/**
	 * Uses the same paging rules as getFolderList but sends no query. Folders are dropped from the
	 * page, so a page can hold fewer than size items, and a page of only folders returns an empty
	 * SearchResult rather than null.
	 */
	@Override
	public SearchResult getFileList(int size, String pageToken)
			throws SCloudAuthException, SCloudIOException {
		loadCredentials();
		FileList response = null;
		Drive.Files.List f_list = null;
		SearchResult serachResult = null;

		try {

			f_list = this.driveService.files().list();

			if (size > 1) {
				f_list.setMaxResults(size);
			}
			if (pageToken != null) {
				f_list.setPageToken(pageToken);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new SCloudIOException(
					"getWholeFileList - build request failed " + e.toString());
		}

		try {

			response = (FileList) executeWithRetry(f_list);

		} catch (SCloudIOException e) {
			e.printStackTrace();
			throw e;
		}

		if (response == null || response.getItems().size() < 1) {// EMPTY

		} else {
			serachResult = new SearchResult();

			if (response.getNextPageToken() != null && response.getNextPageToken().length() >= 1) {
				serachResult.setNextPageToken(response.getNextPageToken());
			} else {
				serachResult.setNextPageToken(null);
			}

			if (response.getQuery() != null && response.getQuery().length() > 1) {
				serachResult.setQuery(response.getQuery());
			}

			for (com.google.api.services.drive.model.File file : response.getItems()) {
				if (!file.getMimeType().equals("application/vnd.google-apps.folder")) {

					// Non-folder MIME types convert to DriveItemDetails, so this cast holds.
					DriveItemDetails cloudItem = (DriveItemDetails) toDriveFile(file);

					if (cloudItem != null)
						serachResult.getItems().add(cloudItem);
				}
			}
		}

		return serachResult;

	}

	@Override
	public SearchResult getChildren(String folderId)
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	};

	@Override
	public Revision getExportLink(String fileId)
			throws SCloudNotSupportedException {

		throw new SCloudNotSupportedException();

	}

	@Override
	public Revision getExportLink(String fileId, String mimeType,
			String fileName) throws SCloudNotSupportedException {

		throw new SCloudNotSupportedException();

	}

	/**
	 * Updates three copies of the token in order: the field, the "accessToken" preference (commit
	 * writes synchronously), and the shared credential used by every request. TokenCallback calls
	 * this with the refreshed token.
	 */
	@Override
	public void setAccessToken(String accesToken) {
		this.accessToken = accesToken;

		SharedPreferences settings = context.getSharedPreferences(
				"googleCredential", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("accessToken", accesToken);
		editor.commit();
		if (credential != null) {
			credential.setAccessToken(accesToken);
		}

	}

	@Override
	public AccessToken getFileRevision(String fileId, String revisionId,
			long chunkSize) throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	/**
	 * Fetches the Drive About resource through executeWithRetry and returns toUserInfo's
	 * conversion, which is null if the response is null.
	 */
	@Override
	public SyncStatistics getUserInfo() throws SCloudAuthException,
			SCloudIOException {

		loadCredentials();
		About gUserInfo = null;

		try {
			gUserInfo = (About) executeWithRetry(this.driveService
					.about().get());
		} catch (IOException e) {
			rethrowWithMessage(e, "getUserInfo - getUserInfo failed");
		}

		return toUserInfo(gUserInfo);

	}

	/**
	 * Synchronized on the client, so deletions run one at a time. Returns true once
	 * executeWithRetry returns; any failure throws instead of returning false.
	 */
	@Override
	public synchronized boolean deleteFile(String fileId) throws SCloudAuthException,
			SCloudIOException, SCloudInvalidParameterException {

		boolean isDeleted = false;

		if (fileId == null || fileId.length() < 1) {
			throw new SCloudInvalidParameterException();
		}

		loadCredentials();

		try {

			executeWithRetry(this.driveService.files()
					.delete(fileId));
			isDeleted = true;
		} catch (IOException e) {
			rethrowWithMessage(e, "delete - deleting file failed");

		}

		return isDeleted;

	}

	@Override
	public String getShareLink(String fileId) throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	@Override
	public void downloadFile(String id, File downloadTarget)
			throws SCloudNotSupportedException {
		throw new SCloudNotSupportedException();
	}

	public void setupLogging() {
		// Route Google HTTP transport warnings to the log handler
		Logger google_logger = Logger.getLogger(HttpTransport.class.getName());
		// Only records at WARNING or above reach the handler.
		google_logger.setLevel(Level.WARNING);
		// Each call adds another LogHandler to the transport logger; the constructor calls this
		// once, so the singleton normally registers a single handler.
		google_logger.addHandler(new LogHandler(this));

	}

	/**
	 * Copies the token and account name from the "googleCredential" preferences into the fields
	 * and pushes a non-null token to the credential; the log shows the token only as "****". A
	 * missing token only logs an error, so the next request is sent without one.
	 */
	private void loadCredentials() {

		if (!this.tokenLoaded) {

			SharedPreferences settings = context.getSharedPreferences(
					"googleCredential", Context.MODE_PRIVATE);
			this.accessToken = settings.getString("accessToken", null);
			this.accountName = settings.getString("curAccountName", null);

			Log.i("SCLOUD_SDK", "Loading Access token : "
					+ (this.accessToken != null ? "****" : null)
					+ " Account name : " + this.accountName);
			if (this.accessToken != null && this.credential != null) {
				credential.setAccessToken(this.accessToken);

			} else {
				Log.e("SCLOUD_SDK", "Token is null !");
			}
		}
	}

	/**
	 * Invalidates the current token with the account manager and clears it from the field, the
	 * credential and the preferences. It then asks for a new token for accountName with the email,
	 * profile and Drive scopes, and waits on refreshLatch until TokenCallback counts it down. If
	 * no account matches accountName, it returns at once with no token, so the next attempt in
	 * executeWithRetry fails auth again.
	 */
	public void refreshAccessToken() throws SCloudAuthException {

		// The latch is created before the token request starts, so the callback always has a latch
		// to count down.
		refreshLatch = new CountDownLatch(1);
		Log.i("SCLOUD_SDK", "Token expired !! Retry get access token...");

		GoogleAccountManager accountHelper = new GoogleAccountManager(
				this.context);
		accountHelper.invalidateAuthToken(this.credential.getAccessToken());

		this.accessToken = null;
		this.credential.setAccessToken((String) null);

		SharedPreferences settings = context.getSharedPreferences(
				"googleCredential", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("accessToken");
		editor.commit();
		Account account = accountHelper.getAccountByName(this.accountName);

		if (account == null) {
			Log.e("SCLOUD_SDK", "Account is null !");
			return;
		} else {
			Log.i("SCLOUD_SDK", "Before retry get access token ...");

			// The true argument is notifyAuthFailure, so when user input is needed the result
			// bundle carries an intent instead of a token.
			accountHelper
					.getAccountManager()
					.getAuthToken(
							account,
							"oauth2:"
									+ "https://www.googleapis.com/auth/userinfo.email"
									+ " "
									+ "https://www.googleapis.com/auth/userinfo.profile"
									+ " "
									+ "https://www.googleapis.com/auth/drive",
							true, new TokenCallback(this), null);

			try {
				// wait until TokenCallback has stored the new token
				refreshLatch.await();

				// This is thrown when the callback found that user interaction was required. An
				// interrupt while waiting is logged and the thread's interrupt flag set again.
				if (accountChanged == true) {
					throw new SCloudAuthException("server account info changed");
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}

		}

	}

}
