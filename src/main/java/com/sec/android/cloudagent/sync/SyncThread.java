/*
 * Runs one synchronization pass on its own thread: it removes local data for file types the user
 * has turned off, pages through the server listing from a starting cursor, turns each batch of
 * CloudObjects into a SyncChanges set and applies it to the local data store, cache and folders.
 * fetchDelta leaves the shared cursor, nextCursor and hasMore fields at the last page's values,
 * and syncWithCursor reads them to decide whether to loop and which cursor to persist. doSync
 * picks buildChanges for a first sync into an empty store and computeChanges otherwise, then
 * applyChanges does the work. A stop flag, set through stopSyncThread from another thread, is
 * checked between steps, and the listener hears success or failure at the end.
 */
package com.sec.android.cloudagent.sync;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.policy.DocSyncPolicy;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.policy.SyncPolicy;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.SimpleCacheRequest;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncThread extends Thread {

	private SyncCallback listener = null;

	private SyncPolicy syncConfig = DocSyncPolicy.getInstance();
	/**
	 * Read through isStopped and written through stopSyncThread, both synchronized, because
	 * another thread sets it while run reads it.
	 */
	private boolean stopped = false;

	private final String label;
	/**
	 * Cursor the server returned for the last fetched page; syncWithCursor persists it and run
	 * reports it as the sync token.
	 */
	private String nextCursor = null;
	/**
	 * Null here also tells doSync that an empty store may be filled without per-item record
	 * lookups.
	 */
	private final String initialCursor;
	private String cursor = null;
	/**
	 * Set by fetchDelta from the last page and read by syncWithCursor to decide whether another
	 * round is needed.
	 */
	private boolean hasMore = false;
	private String syncToken = null;
	private String syncKey = null;	

	public SyncThread(SyncCallback listener, String cursor, String label) 
	{
		this.listener = listener;
		this.initialCursor = cursor;
		this.label = label;
	}
	
	/**
	 * Removes thumbnail files and cached copies for one file type, then that type's records; the
	 * files go first because their paths are read from those records. Null paths and files already
	 * gone are skipped.
	 */
	private void deleteFilesOfType(CLOUD_FILE_TYPE filetype) {

		List<String> thumblist = CloudDataStore.getInstance()
				.getThumbPathsByType(filetype);

		for (String path : thumblist) {
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					CloudUtils.deleteFile(file);
				}
			}
		}

		List<String> locallist = CloudDataStore.getInstance()
				.getCachedPathsByType(filetype);

		for (String path : locallist) {
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					CloudUtils.deleteFile(file);
				}
			}
		}

		CloudDataStore.getInstance().deleteByType(filetype);

	}

	private void setSyncToken(String syncToken)
	{
		this.syncToken = syncToken;
	}
	
	/**
	 * Fetches and applies batches until the server reports no more pages or deinitialization is
	 * requested, and returns the last doSync result, or false as soon as a stop is seen. Example:
	 * with five pages, rounds fetch pages 1-2, 3-4 and 5, and each successful round saves its
	 * nextCursor before the next round starts.
	 */
	private boolean syncWithCursor(String cursor, int mode) {

		boolean result = false;
		this.cursor = cursor;
		// Cleared so the loop runs only one round unless fetchDelta sees a page reporting more.
		hasMore = false;
		int noOfIteration = 1;
		do {
		   long startTime = System.currentTimeMillis();
		   List list = fetchDelta(this.cursor, mode);
		   if (isStopped()) {
			return false;
		   }
		   if (list != null) {
			result = doSync(list);
		   } else {
			Logger2.debug("doSync : CloudObject list is null !");
			result = false;
		   }
		  if (isStopped()) {
			return false;
		}
		// The cursor is saved only after its batch was applied, while connected and not
		// deinitializing; mode 0 and mode 1 persist to separate stored IDs.
		if ( result
				&& (nextCursor != null)
				&& (!CloudManager.deInitRequested)
				&& NetworkStateMonitor
						.isConnected()) {
			if (mode == 0) {
				SyncManager.getInstance()
				.saveLastSyncedId(nextCursor);
			} else if (mode == 1) {
				SyncManager.getInstance()
						.saveLastMusicSyncedId(nextCursor);
			}
		}



		 Logger2.debug("NoOfIteration: " +noOfIteration++ + "  No of pages:2  time taken:" + String.valueOf(System.currentTimeMillis()-startTime));
		} while ((hasMore) && 
 			(!CloudManager.deInitRequested));			

		return result;
	}

	/**
	 * Requests at most two pages per call, chaining each request from the previous page's cursor
	 * and collecting all items into one list. Mode 0 lists children and mode 1 asks for a delta;
	 * any other mode fetches nothing. A CloudException makes it return null with hasMore false,
	 * discarding pages already collected.
	 */
	private List fetchDelta(String cursor, int mode) {

		List list =  new ArrayList();

		SyncBatch items = null;
		this.cursor = cursor;
		// Cleared so a call that gets no page leaves no stale cursor for syncWithCursor to save.
		nextCursor = null;
		int noOfIteration = 0;

		try {
			do 
			{
				long startTime = System.currentTimeMillis();

				if( mode == 0)
				{
					items = CloudSdkWrapper.getChildren(this.cursor);

				}
				else if( mode ==1 )
				{
					items = CloudSdkWrapper.getDelta(this.cursor);
				}

				if (items != null) {
					hasMore = items.hasMore();
					
					nextCursor = items.getSyncId();
					list.addAll(items.getItems());
					Logger2.debug("SyncThread :: deltaSync() - total entries = " + list.size() +"time taken on for getdelta call:"+String.valueOf(System.currentTimeMillis()-startTime));
					Logger2.debug("SyncThread :: deltaSync() - cursor = " + this.cursor);
					Logger2.debug("SyncThread :: deltaSync() - Retrunedcursor = " + nextCursor);
					Logger2.debug("SyncThread :: deltaSync() - hasMore = " + hasMore);
					// Advances the cursor so the next request, here or in the next round of
					// syncWithCursor, continues after this page.
					this.cursor = nextCursor;
				}
				noOfIteration++;
			} while ( hasMore && (noOfIteration < 2) && (!CloudManager.deInitRequested));

		} catch (CloudException e) {
			hasMore = false;
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Synchronized with stopSyncThread so this thread sees the flag another thread sets.
	 */
	synchronized private boolean isStopped() {
		Logger2.verbose("SyncThread : isStopped() = " + stopped);
		return stopped;
	}

	private long getSyncMode() {

		// The constant makes run always take the cursor-based path.
		return 1;
	}

	/**
	 * Finds the root directory's id by the path "/", or else takes the account id as the root and
	 * inserts a directory record for it if none exists. Returns null when neither source gives an
	 * id.
	 */
	private ServerId getRootFolder() throws CloudException {
		ServerId rootId = CloudDataStore.getInstance().getServerIdByPath("/");

		if (rootId == null) {

			String rootserverId = CloudSdkWrapper.getAccountId();
			if (rootserverId != null) {
				rootId = new ServerId(rootserverId);
				if(!CloudDataStore.getInstance().exists(rootId))
				{
					CloudDataStore.getInstance().insertDirectory(rootId);
				}
			}

		}

		if (rootId == null) {
			Logger2.log("Can't create ROOT folder..");
		}

		return rootId;

	}

	/**
	 * Each disabled type loses its thumbnails, cached files and records; disabling documents also
	 * removes them from the media database.
	 */
	private void deleteSyncOffFiles() {
		Logger2.log("deleteSyncOffFiles() ++");

		if (!SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.PHOTO)) {
			deleteFilesOfType(CLOUD_FILE_TYPE.PHOTO);
		}

		if (!SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.VIDEO)) {
			deleteFilesOfType(CLOUD_FILE_TYPE.VIDEO);
		}

		if (!SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.MUSIC)) {
			deleteFilesOfType(CLOUD_FILE_TYPE.MUSIC);
		}
		if (!SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.DOC)) {
			deleteFilesOfType(CLOUD_FILE_TYPE.DOC);

			MediaStoreHelper.deleteDocsFromMediaDb();
		}

		Logger2.log("deleteSyncOffFiles() --");

	}

	/**
	 * Canonicalizing both sides resolves ".." segments and symbolic links before comparing, and
	 * the added separator stops a sibling with a longer name from matching. Example: base "/c"
	 * with path "/c/../d" resolves to "/d" and fails; "/cx/f" fails against prefix "/c/". An
	 * IOException during resolution counts as outside.
	 */
	private static boolean isWithinBase(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only sets the flag; work in progress ends at the next isStopped check in syncWithCursor,
	 * doSync or applyChanges.
	 */
	synchronized public void stopSyncThread() {

		this.stopped = true;
		Logger2.verbose("SyncThread : stopSyncThread() = " + stopped);
	}



	/**
	 * Works in a fixed order: file system work for orphaned and incoming directories, then data
	 * store inserts and updates, cache removal, record deletion and cache creation. A stop seen
	 * after the directory step leaves the data store untouched.
	 */
	public void applyChanges(SyncChanges changes)
	{
		CloudDataStore datastore = CloudDataStore.getInstance();

        //  clean up the cache from the file system
		if(!changes.orphans.isEmpty())
		for(CloudObject object: (List<CloudObject>) changes.orphans)
		{
		 // Deleted directories lose both their cache subtree and their document-sync subtree; a
		 // path that resolves outside its base directory is skipped.
		 String cachePath = CloudConstants.CACHE_DIR + File.separator + object.getServerPath();
		 if (isWithinBase(CloudConstants.CACHE_DIR, cachePath)) {
		  CloudUtils.deleteRecursively(cachePath);
		 }
		 String docPath = CloudConstants.DOC_SYNC_DIR + File.separator + object.getServerPath();
		 if (isWithinBase(CloudConstants.DOC_SYNC_DIR, docPath)) {
		  CloudUtils.deleteRecursively(docPath);
		 }
		}


		//  create the local folders for incoming directories
	 	if(!changes.localRemovals.isEmpty())
		for(CloudObject object: (List<CloudObject>) changes.localRemovals)
		{
			// Every incoming directory gets a matching folder under the cache directory, with the
			// same containment check.
			String dirPath = CloudConstants.CACHE_DIR + "/" + object.getServerPath();
			if (isWithinBase(CloudConstants.CACHE_DIR, dirPath)) {
				CloudUtils.makeDirectory(new File(dirPath));
			}
		}      

        if(isStopped()) return;

        //  insert into the remote provider in bulk processing
        datastore.insertInBatches(changes.objects);
	    datastore.countRecords(changes.keys);
        
	    //  clean up the cache from the file system
		if(!changes.removals.isEmpty())		
		CacheHandler.deleteCache(changes.removals, true);

	    //  delete folders from the remote provider
		datastore.deleteAll(changes.folders);
		
		//  please build up the cache
		if(!changes.tasks.isEmpty()) {
		CacheHandler.makeCache(changes.tasks);
		}        //   explicit clean up

		// A stop seen after the apply steps tears down downloads and resets the saved sync IDs;
		// the local provider is flushed only when the whole manager is deinitializing.
		if (isStopped()) {
			Logger2.debug("SyncThread : Need to clean up again!!!!!!!!!!");
			DownloadManager.getInstance().deinit();
			if (CloudManager.deInitRequested) {
				CloudDataStore.getInstance().flushLocalProvider();
			}
				SyncManager.getInstance().resetSyncIds();
		}
		
			
	}
	
	/**
	 * Returns true for an empty list and for any non-empty one, whether or not the changes were
	 * applied, so callers learn of a stop through isStopped rather than through this result.
	 */
	public boolean doSync(List list) {
		Logger2.verbose("SyncThread :: doSync()");

		if (list.isEmpty()) {
			Logger2.verbose("SyncThread : doSync() - CloudObject list is empty");
			return true;
		}
	
		SyncChanges changes = null;	

		// With no starting cursor and an empty store nothing can exist locally, so buildChanges
		// skips the per-item record lookup that computeChanges does.
		if (initialCursor == null && CloudDataStore.getInstance().isEmpty()) {
			changes = buildChanges(list);
		} else {
			changes = computeChanges(list);
		}
	
		if (!isStopped())
		{	
			applyChanges(changes);
		}

		return true;

	}


	/**
      *  
      *   creates and populates an empty sync change set with planed adds in the remote provider
     **/

	public SyncChanges buildChanges(List list)
	{
	

		// Drops deleted items and items of disabled or unsyncable types; directories are queued
		// for local folder creation and marked cached, files get a cache request, and every kept
		// item is queued for insertion.
		SyncChanges changes = new SyncChanges();
		for (Object object : list) {

			CloudObject cloud_object = (CloudObject) object;

			CLOUD_FILE_TYPE filetype = cloud_object.getFileType();

			if (!SettingsManager.getInstance().isTypeEnabled(filetype)
					|| !SettingsManager.getInstance().canSyncType(filetype)) {
				continue;
			}

			ServerId serverId = cloud_object.getServerId();

			boolean isDeletedFile = cloud_object.isMarkedDeleted();

			if (!isDeletedFile) {

				if (cloud_object.isDir())
				{ 
					changes.localRemovals.add(cloud_object);
					cloud_object.setCached(true);
				}
				else
				{
				  changes.tasks.add(new CloudCacheRequest(serverId, filetype,
						cloud_object.getServerPath(), cloud_object
								.isThumbAvailable()));
				}
				changes.objects.add(cloud_object);
				
			}
		}

		return changes;
	}

	/**
	 * Builds full server paths level by level from parent ids. Items with null or empty children or
	 * a root parent form the first level, and each following pass prefixes children with their
	 * parent's path.
	 */
	public boolean resolveFolderPaths() {
		
		// Items whose paths are not yet resolved; the first entry of getChildren is read as the
		// parent id.
		List<CloudObject> cloudObjects_rem = new ArrayList<CloudObject>();
		// Items whose paths are final at the current level; their children are searched for next.
		List<CloudObject> cloudObjects_w = new ArrayList<CloudObject>();
		// Children found in the current pass, which become the next level.
		List<CloudObject> cloudObjects_p = new ArrayList<CloudObject>();
		List objects = null;
		

		try {
			ServerId rootId = getRootFolder();
			
			if (rootId != null)
			{
				objects = CloudSdkWrapper.listRecentFiles();
				if(objects == null) return false;
				cloudObjects_rem.addAll(objects);
			

				// objects without a parent or directly under the root
				for (CloudObject object:cloudObjects_rem) {
					// Example: root R, folder A with parent R and path "A", file b with parent A
					// and path "b": A forms the first level, then the next pass finds b and makes
					// its path "A/b".
					if ((object.getChildren()==null) || (object.getChildren().isEmpty() || ((String) object.getChildren().get(0)).equalsIgnoreCase(rootId.getId()))) {
						cloudObjects_w.add(object);
						Logger2.verbose(object.getServerPath());
					}
				}
				cloudObjects_rem.removeAll(cloudObjects_w);

				// A pass that finds no children ends the loop, so items whose parent never appears
				// keep the names they came with.
				while (!cloudObjects_rem.isEmpty() && !cloudObjects_w.isEmpty()) {
					for (CloudObject object:cloudObjects_w) {
						for (CloudObject objectp:cloudObjects_rem) {
							String parentId = (String) objectp.getChildren().get(0);
							if (object.getServerId().toString().equals(parentId)) {
								cloudObjects_p.add(objectp);
								objectp.setServerPath(object.getServerPath()+ "/"+ objectp.getServerPath());
								Logger2.verbose(objectp.getServerPath());
							}
						}
						cloudObjects_rem.removeAll(cloudObjects_p);
					}
					cloudObjects_w = new ArrayList<CloudObject>(cloudObjects_p);
					cloudObjects_p.clear();
				}

			// The whole listing, with rewritten paths, goes through one doSync call; false comes
			// back when there is no root, no listing or a CloudException.
			return doSync(objects);		

			}
			
		} catch (CloudException ex) {
			ex.printStackTrace();
		}
		
		return false;

	}
	
	/**
      *  
      *   creates and populates an empty sync change set with planed adds, deletes and changes
      *   to the remote provider
     **/
	
	public SyncChanges computeChanges(List list)
	{
		// Declared outside the loop, but only read in branches where this item's lookup just
		// succeeded.
		CloudValues cloudValues = null;

		CloudDataStore datastore = CloudDataStore.getInstance();

		SyncChanges changes = new SyncChanges();

		for (Object object : list) {

			CloudObject cloud_object = (CloudObject) object;
			CLOUD_FILE_TYPE filetype = cloud_object.getFileType();
			String serverPath = cloud_object.getServerPath();
            // Placeholders count as deletions, and deletions skip the type filter below, so
            // records of disabled types are still removed.
            boolean isDeletedFile = cloud_object.isMarkedDeleted() || cloud_object.isPlaceholder();
           
			/*
			 * Perform sync by checking user selection
			 */
			if(!isDeletedFile && (!SettingsManager.getInstance().isTypeEnabled(filetype) 
				||  !SettingsManager.getInstance().canSyncType(filetype)))

				continue;
				
			ServerId serverId = cloud_object.getServerId();
			boolean isCached = false;
			boolean isAvailable = false;
			
			try {
				// A missing record throws CloudRecordNotFoundException, which marks the item as
				// new.
				cloudValues = datastore.getCloudRecord(serverId);

				/**
				 * local record exists for the incoming delta
				 */

				isAvailable = true;
				isCached = cloudValues.isCached();
				
			} catch (CloudRecordNotFoundException e) {

				/**
				 * local record doesn't exists for valid incoming delta
				 */

				isCached = false;
				isAvailable = false;
			}

			cloud_object.setCached(isCached);

			if (isDeletedFile) {
				
				/**
				 * deleted: remove cache, remove remote provider
				 */

				if (isAvailable) {
					
					// Directories go to orphans for folder cleanup, cached files get a cache
					// removal request, and in both cases the id is queued for deletion from the
					// store; a deletion with no local record changes nothing.
					if(cloudValues != null && cloudValues.isDir())
					{ changes.orphans.add(cloud_object); }
					else if (isCached)
					{
						changes.removals.add(new SimpleCacheRequest(serverId));
					}
					   changes.folders.add(serverId);
					}

				continue;

			} else if (isAvailable) {

				/**
				 * modified: update the local and remote provider, remove the
				 * cache if need to redownload and redo the cache
				 */

				CloudCacheRequest request = new CloudCacheRequest(serverId,
						filetype, cloud_object
								.getServerPath(), cloud_object
								.isThumbAvailable());

				// Queues a record update and a download when a photo or document has no cached
				// copy, a video has no thumbnail, or isDateModified reports a change for the
				// item's last-viewed value.
				if (((!isCached && (filetype == CLOUD_FILE_TYPE.PHOTO || filetype == CLOUD_FILE_TYPE.DOC))
						|| (filetype == CLOUD_FILE_TYPE.VIDEO && !datastore
								.hasThumb(serverId))
						|| datastore.isDateModified(serverId,
								cloud_object.getLastViewed()))) {

					if (filetype == CLOUD_FILE_TYPE.DOC) {
						// A document with a client conflict is only marked synced and gets neither
						// a record update nor a cache task.
						if (DocumentConflicts.hasClientConflict(serverPath)) {
							DocumentConflicts.setDocumentSynced(serverPath);
							continue;
						}
					}
					changes.keys.add(cloud_object.toContentValues());
					changes.tasks.add(request);
				} else if (((filetype == CLOUD_FILE_TYPE.PHOTO || filetype == CLOUD_FILE_TYPE.DOC))
						&& CacheHandler.isCacheMissing(request)
						|| (filetype == CLOUD_FILE_TYPE.VIDEO && !datastore
								.hasThumb(serverId))) {
					// Otherwise an unchanged record only gets its cache rebuilt when the cached
					// file is missing; it is marked uncached and no record update is queued.
					cloud_object.setCached(false);
					changes.tasks.add(request);

				}

				continue;

			} else {

				/**
				 * perform sync
				 */
				if (filetype == CLOUD_FILE_TYPE.DOC) {
					// New documents with a client conflict are handled as modified ones are:
					// marked synced and skipped.
					if (DocumentConflicts.hasClientConflict(serverPath)) {
						DocumentConflicts.setDocumentSynced(serverPath);
						continue;
					}
				}

				// New items are routed as in buildChanges.
				if(cloud_object.isDir())
				{ 
					changes.localRemovals.add(cloud_object);
					cloud_object.setCached(true);					
				}
				else{
				changes.tasks.add(new CloudCacheRequest(serverId, filetype,
						cloud_object.getServerPath(), cloud_object
								.isThumbAvailable()));
				}
				changes.objects.add(cloud_object);
			}
			
		}

		return changes;

	}



	/**
	 * Lists all files only after resolveFolderPaths has synced the recent files; returns null if
	 * that step fails or the listing throws.
	 */
	public List fetchCloudObjects() {

		List objects = null;

		try {

			if(resolveFolderPaths())
			objects = CloudSdkWrapper.listFiles();

		} catch (CloudException cloudException) {		

			cloudException.printStackTrace();
		}
		
		return objects;

	}

	/**
	 * Cleans up disabled types before the sync and again after it, so a type turned off during the
	 * sync is also cleared. The starting cursor is fetched with mode 0, and the final cursor
	 * becomes the token handed to onComplete; a stop, a failed sync or unmet policy conditions
	 * lead to onFailure.
	 */
	@Override
	public void run() {

		boolean result = false;
		List objects = null;

	    deleteSyncOffFiles();	

		if (syncConfig.checkConditions()) {

		long SyncMode = getSyncMode();

		if (SyncMode == 0) {
			objects = fetchCloudObjects();
			
			if (!isStopped()) {
		
				if (objects != null) {
					result = doSync(objects);

				} else {
					Logger2.debug("doSync : CloudObject list is null !");
				}
			}
		}
		else
		{
		
			result = syncWithCursor(initialCursor,0);

			if (nextCursor != null)
			{
				setSyncToken(nextCursor);
			}
								

		}
		}

		if (listener != null) {

			if (result && !isStopped()) {
				listener
						.onComplete(syncToken, syncKey);
			} else {
				listener.onFailure(null);
			}
		}

		deleteSyncOffFiles();

	}

}
