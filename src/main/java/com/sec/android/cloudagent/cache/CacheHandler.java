/*
 * Keeps a local cache of cloud files: it resolves cached paths, downloads files to a ".tmp" path
 * beside their target, records cache state in CloudDataStore, and keeps the number of cached
 * photos within a limit read from settings. Callers either block on getCachePath, which submits a
 * BlockingCacheRequest to DownloadManager and waits on its latch, or pass batches to makeCache,
 * which splits them by file type and routes each group to thumbnail tasks, the server operation
 * queue, DownloadManager or MediaFileHelper. Photo selection, in selectPhotosToCache, both
 * requests uncached photos and evicts cached ones past the limit. The static cacheUpdateRequired
 * flag decides whether updateCacheIfRequired reruns that selection, and both batch paths clear it.
 */
package com.sec.android.cloudagent.cache;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.ImageUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.executor.DownloadTask;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.detector.SmartDetector;
import com.sec.android.cloudagent.media.MediaFileHelper;
import com.sec.android.cloudagent.request.BlockingCacheRequest;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.SimpleCacheRequest;
import com.sec.android.cloudagent.request.FileCacheRequest;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.request.MakeAvailableOfflineFailureTask;
import com.sec.android.cloudagent.request.FileSyncTask;
import com.sec.android.cloudagent.request.CloudObjectTask;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.sync2.SettingsManager;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;
import com.sec.android.cloudagent.thumbnail.CloudTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheHandler {
	/**
	 * Read once when the class initialises, so the limit stays fixed for the lifetime of the
	 * loaded class even if the setting changes.
	 */
	private static final int maxCacheCount = SettingsManager.getInstance()
			.getNumberOfDisplayingPhotos();
	/**
	 * Starts true so the first updateCacheIfRequired call runs a full photo selection; makeCache
	 * and updateCache clear it.
	 */
	private static boolean cacheUpdateRequired = true;

	/**
	 * Returns null when the store has no record, the recorded path when flag and disk agree, and
	 * otherwise submits a blocking download and re-reads the stored path once the latch opens or
	 * 30 seconds pass.
	 */
	public static String getCachePath(ServerId cloudId) {
		String myCacheKey = null;
		CloudValues cloudRecord;
		try {
			cloudRecord = CloudDataStore.getInstance().getCloudRecord(cloudId);
		} catch (CloudRecordNotFoundException e) {
			return myCacheKey;
		}

		myCacheKey = getCachePathIfValid(cloudId);
		if (myCacheKey == null) {
			// The latch travels with the request, and this thread resumes when it reaches zero or
			// on timeout.
			CountDownLatch latch = new CountDownLatch(1);

			final String cloudPath = cloudRecord.getServerPath();
			final CloudCacheRequest enqueuedCacheRequest = new BlockingCacheRequest(
					cloudId, cloudRecord.getFileType(), cloudPath, latch);
			enqueueCache(enqueuedCacheRequest);
			try {
				Logger2.info("Making current thread wait with latch");
				// The boolean from await is not checked, so the path is re-read whether the
				// download finished or timed out; an interrupt is only printed and the method
				// carries on the same way.
				latch.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myCacheKey = CloudDataStore.getInstance().getCachedPath(cloudId);

			Logger2.info("Cache path after thread wait:" + myCacheKey);
		}

		return myCacheKey;
	}

	/**
	 * Commits the request's temporary download through CloudUtils.commitTempFile, and the key is
	 * set on the request again only when that commit reports success.
	 */
	public static void commitCacheKey(CloudCacheRequest cacheRequest) {
		String currentKey = cacheRequest.getCacheKey();
		boolean success = CloudUtils.commitTempFile(currentKey);
		if (success) {
			String tempKey = currentKey;
			cacheRequest.setCacheKey(tempKey);
		}
	}

	/**
	 * Downloads one file to cloudPath + ".tmp" and leaves it there. It throws CloudException when
	 * the record is missing, the type is disabled or cannot sync, the document root is gone, no
	 * temp file exists afterwards, or the type was disabled during the download. A null type is
	 * taken from the record.
	 */
	public static void doCache(CloudCacheRequest cacheRequest, ServerId cloudId,
			CLOUD_FILE_TYPE type, String cloudPath)
			throws CloudException {
		CloudValues cloudRecord;
		try {
			cloudRecord = CloudDataStore.getInstance().getCloudRecord(cloudId);
		} catch (CloudRecordNotFoundException e) {
			throw new CloudException();
		}

		if (type == null) {
			type = cloudRecord.getFileType();
		}

		if (!SettingsManager.getInstance().isTypeEnabled(type)
				|| !SettingsManager.getInstance().canSyncType(type)) {
			throw new CloudException();
		}

		// Example: for cloudPath dir/a.jpg the download goes to dir/a.jpg.tmp, and the parent
		// directory from CloudUtils.getParentPath is created first if absent.
		String tempPath = cloudPath + ".tmp";
		String tempDirPath = CloudUtils.getParentPath(cloudPath);
		if (tempDirPath != null && !new File(tempDirPath).exists()) {
			// Documents need the document sync root; if it is missing, the observer is stopped and
			// the server operation pool deinitialised before throwing.
			if (type == CLOUD_FILE_TYPE.DOC) {
				if (DocumentSyncHandler.documentRootExists()) {
					CloudUtils.makeDirectory(new File(tempDirPath));
				} else {
					Logger2.error("doCache but Document Sync Folder does not exist, so throw exception, and denit serverOperatiomManager pool"
							+ cloudId);
					SmartDetector.stopObserver();
					ServerOperationManager.getInstance().deinit();
					throw new CloudException();
				}
			} else {
				CloudUtils.makeDirectory(new File(tempDirPath));
			}
		}

		// Photos with a thumbnail whose extension maps to a reserved type code are fetched through
		// getThumbnail; every other case goes through the cancelable download.
		if (type == CLOUD_FILE_TYPE.PHOTO && cloudRecord.isThumbAvailable()) {
			String extension = ImageUtils.getExtension(cloudPath);
			int dest_type = ImageUtils.toTypeCode(extension);
			if (CloudTasks.isReservedId(dest_type)) {
				// Type code 33 passes 1 as the last getThumbnail argument, and every other
				// reserved code passes 0.
				int isAnimatedImage = (dest_type == 33) ? 1 : 0;
				CloudSdkWrapper.getThumbnail(cloudId, tempPath, 0,
						isAnimatedImage);
			} else {
				Logger2.info("do Cache..getting cancelable @1");
				runCancelableCache(cacheRequest, cloudId, tempPath);
			}
		} else {
			Logger2.info("do Cache..getting cancelable @2");
			runCancelableCache(cacheRequest, cloudId, tempPath);
		}

		// Neither download path returns a result here, so success is judged only by the temp file
		// existing at this point.
		File someFile = new File(tempPath);
		if (!someFile.exists()) {
			Logger2.error("doCache but file was not exist");
			throw new CloudException();
		}

		// Checked again after the download in case the type was switched off in the meantime; this
		// method does not delete the temp file itself.
		if (!SettingsManager.getInstance().isTypeEnabled(type)) {
			Logger2.error("doCache SyncOption has been set off and delete file"
					+ tempPath);
			throw new CloudException();
		}
	}

	/**
	 * Sets the task as the request's callback before starting it, so the request holds the running
	 * task; when downloadFileCancelable returns null, nothing is started.
	 */
	private static void runCancelableCache(CloudCacheRequest cacheRequest,
			ServerId cloudId, String tempPath) throws CloudException {
		DownloadTask task = CloudSdkWrapper.downloadFileCancelable(tempPath,
				cloudId.getId());
		if (task != null) {
			Logger2.info("do Cache..getting cancelable @1:not null:"
					+ cacheRequest.getCacheKey());
			cacheRequest.setCallback(task);
			task.start();
		}
	}

	/**
	 * Removes the key's ".tmp" file. The task must be a CloudCacheRequest, or the cast throws
	 * ClassCastException.
	 */
	public static void deleteTempFile(Task cacheTask) {
		CloudCacheRequest cacheRequest = (CloudCacheRequest) cacheTask;
		String tempPath = cacheRequest.getCacheKey() + ".tmp";
		deleteFile(tempPath);
	}

	/**
	 * Updates the available-offline flag of the request's record; the same CloudCacheRequest cast
	 * rule applies.
	 */
	public static void setCached(Task cacheTask, boolean isCached) {
		CloudCacheRequest cacheRequest = (CloudCacheRequest) cacheTask;
		CloudDataStore.getInstance().updateAvailableOffline(
				cacheRequest.getCloudId(), isCached);
	}

	/**
	 * A null path or a missing file does nothing.
	 */
	private static void deleteFile(String filePath) {
		if (filePath != null) {
			File someFile = new File(filePath);
			if (someFile.exists()) {
				CloudUtils.deleteFile(someFile);
			}
		}
	}

	/**
	 * Photos and videos get a thumbnail task only when isForced is set. All photo requests then
	 * pass through selectPhotosToCache before DownloadManager, documents are queued only while the
	 * document root exists, and music becomes FileCacheRequest tasks. Other types are dropped, and
	 * empty groups are never submitted.
	 */
	public static void makeCache(List<CloudCacheRequest> cloudCacheRequests) {
		List<CloudCacheRequest> cacheRequestsToEnqueuePhotos = new ArrayList<CloudCacheRequest>();
		List<Task> photoTasks = new ArrayList<Task>();
		List<CloudCacheRequest> documentCacheRequests = new ArrayList<CloudCacheRequest>();
		List<CloudCacheRequest> photoCacheRequests = new ArrayList<CloudCacheRequest>();
		List<Task> musicTasks = new ArrayList<Task>();

		for (CloudCacheRequest req : cloudCacheRequests) {
			boolean thumbAvailable = req.isForced();
			Logger2.info("MakeCache(" + req.getFileType() + ") cloudPath = "
					+ req.getPath() + ", ThumbAvailable = " + thumbAvailable);
			CLOUD_FILE_TYPE currType = req.getFileType();
			if (currType == CLOUD_FILE_TYPE.PHOTO) {
				photoCacheRequests.add(req);
				if (thumbAvailable) {
					photoTasks.add(new CloudObjectTask(req.getCloudId(), req.getFileType()));
				}
			} else if (currType == CLOUD_FILE_TYPE.VIDEO) {
				if (thumbAvailable) {
					photoTasks.add(new CloudObjectTask(req.getCloudId(), req.getFileType()));
				}
			} else if (currType == CLOUD_FILE_TYPE.DOC) {
				if (DocumentSyncHandler.documentRootExists()) {
					documentCacheRequests.add(req);
				}
			} else if (currType == CLOUD_FILE_TYPE.MUSIC) {
				musicTasks.add(new FileCacheRequest(req.getCloudId(), req.getFileType()));
			}
		}

		if (!photoTasks.isEmpty()) {
			CloudTasks.submitList(photoTasks);
		}

		if (!documentCacheRequests.isEmpty()) {
			ServerOperationManager.getInstance().enqueueAll(
					documentCacheRequests);
		}

		// The photo list can come back unchanged or be replaced by a selection drawn from the
		// store, so what DownloadManager receives can differ from the input.
		if (!photoCacheRequests.isEmpty()) {
			cacheRequestsToEnqueuePhotos.addAll(selectPhotosToCache(photoCacheRequests));
		}

		if (!cacheRequestsToEnqueuePhotos.isEmpty()) {
			DownloadManager.getInstance().enqueueAll(
					cacheRequestsToEnqueuePhotos);
		}

		if (!musicTasks.isEmpty()) {
			MediaFileHelper.enqueueAll(musicTasks);
		}

		// Cleared whatever the batch held, so updateCacheIfRequired returns 0 while the flag stays
		// false.
		cacheUpdateRequired = false;
	}

	/**
	 * For each request that has a cached path, deletes the file if it still exists, also removes
	 * documents from the media database, then executes the request. With deleteThumbs, ids that
	 * have a thumbnail are gathered into one thumbnail deletion batch.
	 */
	public static void deleteCache(List<SimpleCacheRequest> cacheRequests,
			boolean deleteThumbs) {
		CloudDataStore cloudDb = CloudDataStore.getInstance();
		List<Task> fileSyncList = new ArrayList<Task>();

		long stTime = System.currentTimeMillis();
		for (SimpleCacheRequest cacheRequest : cacheRequests) {
			ServerId cloudId = cacheRequest.getCloudId();
			String cachePath = cloudDb.getCachedPathIfCached(cloudId);
			if (cachePath != null) {
				File cacheObject = new File(cachePath);
				if (cacheObject.exists()) {
					CloudUtils.deleteFile(cacheObject);
					if (cacheRequest.getFileType() == CLOUD_FILE_TYPE.DOC) {
						MediaStoreHelper.deleteFileFromMediaDb(cachePath);
					}
				}
				// Runs whenever the store reports a cached path, even if the file was already gone
				// from disk.
				cacheRequest.execute();
			}

			// Independent of the cache file: a thumbnail is queued for deletion whether or not a
			// cached file was found.
			if (deleteThumbs && cloudDb.hasThumb(cloudId)) {
				fileSyncList.add(new FileSyncTask(cloudId));
			}
		}

		if (fileSyncList.size() > 0) {
			CloudTasks.deleteFiles(fileSyncList);
		}

		long elapsedTime = System.currentTimeMillis() - stTime;
		Logger2.info("elapsed time for deleteCache is : " + elapsedTime);
	}

	public static boolean isCacheUpdateRequired() {
		Logger2.debug("isCacheUpdateRequired() -- " + cacheUpdateRequired);
		return cacheUpdateRequired;
	}

	/**
	 * True when the cached flag and the path disagree with disk. Example: not flagged with path
	 * "/x" gives true; not flagged with a null path gives false; flagged with an existing file
	 * gives false.
	 */
	private static boolean needsRefresh(CloudValues cloudRecord) {
		if (cloudRecord.isCached()) {
			// Not Cached, but record says it is cached
			return (cloudRecord.getCachedPath() == null || !new File(
					cloudRecord.getCachedPath()).exists());
		}

		return cloudRecord.getCachedPath() != null;
	}

	/**
	 * Downloads again only when filePath is missing or the cached copy is not current; returns
	 * false only when doCache threw. The request must also be a CloudCacheRequest, or the cast
	 * fails.
	 */
	public static boolean tryCache(MakeAvailableOfflineFailureTask cacheRequest,
			ServerId cloudId, CLOUD_FILE_TYPE fileType, String filePath) {
		boolean ok = true;
		if (!new File(filePath).exists() || !isCacheCurrent(cloudId)) {
			try {
				doCache((CloudCacheRequest) cacheRequest, cloudId, fileType, filePath);
			} catch (CloudException e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Returns the number of photo requests enqueued, or 0 when no update is pending.
	 */
	public static int updateCacheIfRequired() {
		if (isCacheUpdateRequired()) {
			return updateCache();
		}
		return 0;
	}

	/**
	 * With a non-null list, returns it unchanged when the store's total record count fits the
	 * limit; with null, or when the total is over the limit, builds a new list from the store. In
	 * that list the first maxCacheCount counted ids are requested if not cached, and cached ids
	 * past that point are evicted through refreshCache.
	 */
	private static List<CloudCacheRequest> selectPhotosToCache(
			List<CloudCacheRequest> commitedRequests) {
		int photoIndex = 0;
		List<CloudCacheRequest> requests = commitedRequests;
		CloudDataStore cloudDataStore = CloudDataStore.getInstance();
		int cachedCount = cloudDataStore.countCached();
		// Example: limit 100 and countAll 80 with a non-null list returns that list; a null list,
		// or countAll 150, forces selection.
		boolean enqueuePhotos = !(commitedRequests != null && cloudDataStore.countAll() <= maxCacheCount);
		if (enqueuePhotos) {
			requests = new ArrayList<CloudCacheRequest>();
			boolean evictJpegs = cachedCount > maxCacheCount;
			List<ServerId> toCache;
			if (evictJpegs) {
				// Over the limit, for example 120 cached against 100, photoIndex starts at 0, so
				// the first 100 ids in this list are kept and any cached id after them is evicted.
				toCache = cloudDataStore.getCachedRecentlyViewed();
			} else {
				// Example: limit 100 with 70 cached asks for the 30 oldest uncached ids, and
				// photoIndex starts at 70, so indices 70 to 99 let all 30 through.
				toCache = cloudDataStore.queryOldestUncached(maxCacheCount - cachedCount);
				// photos already cached count towards the limit
				photoIndex = cachedCount;
			}
			for (ServerId cloudId : toCache) {
				CloudValues cloudRecord;
				try {
					cloudRecord = cloudDataStore.getCloudRecord(cloudId);
				} catch (CloudRecordNotFoundException e) {
					// Ids without a record are skipped before photoIndex moves, so they take no
					// slot.
					continue;
				}
				boolean canSync = SettingsManager.getInstance().isTypeEnabled(
						CLOUD_FILE_TYPE.PHOTO)
						&& SettingsManager.getInstance().canSyncType(
								CLOUD_FILE_TYPE.PHOTO);
				// Photo sync being off empties the result and stops the loop; files already
				// evicted in earlier iterations stay deleted.
				if (!canSync) {
					requests.clear();
					break;
				}

				if (photoIndex++ < maxCacheCount) {
					if (!cloudRecord.isCached()) {
						requests.add(new CloudCacheRequest(cloudId,
								CLOUD_FILE_TYPE.PHOTO, cloudRecord.getServerPath()));
					}
				} else if (cloudRecord.isCached()) {
					refreshCache(cloudId);
				}
			}
		}
		return requests;
	}

	/**
	 * Non-blocking counterpart of getCachePath; it also enqueues when the record is missing,
	 * because getCachePathIfValid returns null in that case.
	 */
	public static void cacheIfMissing(CloudCacheRequest cacheRequest) {
		if (getCachePathIfValid(cacheRequest.getCloudId()) == null) {
			enqueueCache(cacheRequest);
		}
	}

	/**
	 * Stores the key as the cached path, stamps the last-viewed time with now and, when the file
	 * exists, its modification time and size. The key must be non-null, since new File(null)
	 * throws NullPointerException.
	 */
	public static void updateCacheEntry(Task cacheTask) {
		CloudCacheRequest cacheRequest = (CloudCacheRequest) cacheTask;

		final String cacheKey = cacheRequest.getCacheKey();
		final ServerId cloudId = cacheRequest.getCloudId();
		final CLOUD_FILE_TYPE fileType = cacheRequest.getFileType();

		CloudDataStore cloudDataStore = CloudDataStore.getInstance();
		final int type = cloudDataStore.typeToCode(fileType);
		cloudDataStore.updateCachedPath(cloudId, cacheKey, type, true);
		cloudDataStore.updateLastViewed(cloudId, System.currentTimeMillis(),
				type);
		File someFile = new File(cacheKey);
		if (someFile != null && someFile.exists()) {
			cloudDataStore.updateCacheDate(cloudId, someFile.lastModified(),
					type, someFile.length());
		}
	}

	/**
	 * When the document root is missing, stops the observer, clears document records and recreates
	 * the root, then sends every document record still in the store through makeCache, which also
	 * clears cacheUpdateRequired. Returns the number of records sent.
	 */
	public static int cleanDocumentCache() {
		if (!DocumentSyncHandler.documentRootExists()) {
			SmartDetector.stopObserver();
			DocumentSyncHandler.clearDocumentRecords();
			CloudUtils.makeDirectory(new File(CloudConstants.DOC_SYNC_DIR));
		}
		List<CloudCacheRequest> cacheRequests = CloudDataStore.getInstance()
				.queryAllByType(CLOUD_FILE_TYPE.DOC);
		int count = cacheRequests.size();
		if (count > 0) {
			makeCache(cacheRequests);
		}

		return count;
	}

	/**
	 * getCachePath depends on this submission to get the download that opens its latch.
	 */
	public static void enqueueCache(CloudCacheRequest cacheRequest) {
		DownloadManager.getInstance().submit(cacheRequest);
	}

	/**
	 * Clears the cached path and sets the cached flag to false for the request's record.
	 */
	public static void resetCacheEntry(Task cacheTask) {
		final CloudCacheRequest cacheRequest = (CloudCacheRequest) cacheTask;
		// A request made from an id alone keeps the type the record has.
		final CLOUD_FILE_TYPE fileType = cacheRequest.getFileType() != null ? cacheRequest.getFileType()
				: CloudDataStore.getInstance().getFileType(cacheRequest.getCloudId());
		final int type = CloudDataStore.getInstance().typeToCode(fileType);
		CloudDataStore.getInstance().updateCachedPath(
				cacheRequest.getCloudId(), null, type, false);
	}

	/**
	 * True only when the store marks the id cached and isDateModified reports no change for the
	 * server object's getLastViewed value; an SDK error counts as not current, so tryCache
	 * downloads again.
	 */
	private static boolean isCacheCurrent(ServerId cloudId) {
		boolean cachedAndCurrent = false;
		if (CloudDataStore.getInstance().isCached(cloudId)) {
			try {
				CloudObject cloudObject = CloudSdkWrapper.getCloudObject(cloudId);
				if (!CloudDataStore.getInstance().isDateModified(
						cloudId, cloudObject.getLastViewed())) {
					cachedAndCurrent = true;
				}
			} catch (CloudException e) {
				e.printStackTrace();
			}
		}
		return cachedAndCurrent;
	}

	/**
	 * selectPhotosToCache with null always builds a new list, so count is the number of requests
	 * enqueued, which is 0 when photo sync is off or nothing is selected.
	 */
	private static int updateCache() {
		int count = 0;
		List<CloudCacheRequest> cacheRequestsToEnqueue = selectPhotosToCache(null);
		if (cacheRequestsToEnqueue != null) {
			DownloadManager.getInstance().enqueueAll(cacheRequestsToEnqueue);
			count = cacheRequestsToEnqueue.size();
		}
		cacheUpdateRequired = false;

		return count;
	}

	/**
	 * Evicts one photo: deletes its file if present, then resets the record through a request
	 * built from the id alone, for which resetCacheEntry can look up the type.
	 */
	private static void refreshCache(ServerId cloudId) {
		String cachedFilePath = CloudDataStore.getInstance().getCachedPath(
				cloudId);
		if (cachedFilePath != null) {
			File cacheFile = new File(cachedFilePath);
			if (cacheFile.exists()) {
				Logger2.info("CacheHandler::updateCache(), delete cached file : "
						+ cachedFilePath);
				CloudUtils.deleteFile(cacheFile);
			}
		}

		CacheHandler.resetCacheEntry(new SimpleCacheRequest(cloudId));
	}

	/**
	 * Uses the same path rule as deleteTempFile: the key plus ".tmp".
	 */
	public static void deleteTempFileOnFail(Task cacheTask) {
		CloudCacheRequest cacheRequest = (CloudCacheRequest) cacheTask;
		String tempPath = cacheRequest.getCacheKey() + ".tmp";
		deleteFile(tempPath);
	}

	/**
	 * True only when the request has a key and no file exists at it; a null request or a null key
	 * gives false.
	 */
	public static boolean isCacheMissing(CloudCacheRequest cacheRequest) {
		boolean invalid = false;
		if (cacheRequest != null) {
			if (cacheRequest.getCacheKey() != null) {
				if (!new File(cacheRequest.getCacheKey()).exists()) {
					invalid = true;
				}
			}
		}
		return invalid;
	}

	/**
	 * Returns the recorded path only when needsRefresh finds flag and disk consistent, and null
	 * for a missing record or an inconsistent state. An uncached record with no path is
	 * consistent, so its null path is returned.
	 */
	public static String getCachePathIfValid(ServerId cloudId) {
		String cacheKey = null;
		CloudValues cloudRecord;
		try {
			cloudRecord = CloudDataStore.getInstance().getCloudRecord(cloudId);
		} catch (CloudRecordNotFoundException e) {
			e.printStackTrace();
			return cacheKey;
		}

		if (!needsRefresh(cloudRecord)) {
			cacheKey = cloudRecord.getCachedPath();
		}

		return cacheKey;
	}
}
