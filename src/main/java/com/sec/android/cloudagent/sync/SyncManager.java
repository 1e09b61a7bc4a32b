/*
 * Gates sync runs through one shared instance with an IDLE or RUNNING state. requestSync checks
 * the policy and storage permissions, sets RUNNING, prepares the document folder and its observer,
 * then calls prepare on the request. onFailure and onComplete set IDLE again, drop the thread and
 * replay one request if setPendingSync was called in the meantime. onComplete also saves both sync
 * ids, restarts polling and asks for a full sync. resumeSync starts a SyncThread from the last
 * saved document id, and DocumentSyncHandler.endSyncSession also resets the state through
 * setState.
 */
package com.sec.android.cloudagent.sync;

import android.app.NotificationManager;
import android.content.Context;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.auth.dropbox.PermissionNotifier;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.detector.SmartDetector;
import com.sec.android.cloudagent.policy.DocSyncPolicy;
import com.sec.android.cloudagent.policy.SyncPolicy;
import com.sec.android.cloudagent.push.PushPollService;
import com.sec.android.cloudagent.request.TimestampedTask;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;

public class SyncManager implements SyncCallback {
	private static volatile SyncManager instance = null;

	public enum State {
		IDLE, RUNNING
	}
	
	private SyncPolicy syncPolicy = DocSyncPolicy.getInstance();
	private State state = State.IDLE;

	/**
	 * Set by setPendingSync and consumed at most once per callback; resumeSync also clears it.
	 */
	protected boolean pendingSync = false;
	/**
	 * Used only for the duration in the profile log: a start at 1000 ms and completion at 4500 ms
	 * logs 3500.
	 */
	long lastSyncStartTime = 0;
	private SyncThread syncTask = null;

	private SyncManager() {
	}

	public static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	/**
	 * When storage permission is missing, shows a permission notification and returns false, so
	 * requestSync leaves the state IDLE.
	 */
	private boolean checkPermissions(Context context) {
		boolean permission;
		if (!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)) {
			Logger2.debug("CheckRequiredPermission() return false ");
			NotificationManager notificationMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			PermissionNotifier.getInstance().showPermissionNotification(
					context, notificationMgr, CloudUtils.STORAGE_PERMISSIONS);
			permission= false;
		} else {
			Logger2.debug("CheckRequiredPermission() return true ");
			permission = true;
		}
		return permission;
	}
	
	private void startSync() {
		Logger2.log("PROFILE", "Sync START ");
		lastSyncStartTime = System.currentTimeMillis();
		syncTask = new SyncThread(this, loadLastSyncedId(), null);
		syncTask.start();
	}
	
	private void clearSyncIds() {
		PreferenceHelper.clear("lastSyncedID");
		PreferenceHelper.clear("lastMusicSyncedID");
	}

	/**
	 * A request made while RUNNING is dropped, not queued; setPendingSync is the separate way to
	 * get another run. When documents are enabled and the root folder is missing, the observer is
	 * stopped before records are cleared and the folder recreated, then started again if it is
	 * inactive.
	 */
	public synchronized void requestSync(TimestampedTask request) {
		Logger2.log("requestSync : " + request);
		
		if(!syncPolicy.isSyncAllowed(request)){
			Logger2.log("sync is not processible by Policy!");
			return;
		}
		
		if (state == State.IDLE) {
			Context context = CloudManager.getInstance().getContext();
			if (checkPermissions(context)) {
				setState(State.RUNNING);
				if(SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.DOC)){
					if(!DocumentSyncHandler.documentRootExists()){
						SmartDetector.stopObserver();
						DocumentSyncHandler.clearDocumentRecords();
						CloudUtils.makeDirectory(new File(CloudConstants.DOC_SYNC_DIR));
					}
					if(!SmartDetector.isActive()){
						SmartDetector.startObserver();
					}
				}
				// prepare runs only after the state is RUNNING, so a second request arriving
				// meanwhile is skipped.
				request.prepare();			
			}
		} else {	
			Logger2.log("skip sync! state is " + state);
		}
	}

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public synchronized boolean onFailure(String cause) {
		Logger2.log("SyncManager :: onFailure() : errorCode=" + cause);

		// No sync id is saved on failure, so the next run starts again from the last saved id.
		setState(State.IDLE);
		syncTask = null;	
		if (this.pendingSync) {
			this.pendingSync = false;
			// Calling requestSync while holding the lock works because Java monitors are
			// reentrant, and the state is already IDLE, so this request can proceed.
			requestSync(new TimestampedTask());	
		}
		return true;
	}

	@Override
	public synchronized boolean onComplete(String syncId, String musicSyncId) {
		Logger2.log("SyncManager :: onComplete() : SyncID=" + syncId
				+ " MusicSyncID=" + musicSyncId);
		Logger2.log("PROFILE", "Sync onComplete : " + (System.currentTimeMillis() - lastSyncStartTime));
		
		saveLastSyncedId(syncId);	
		saveLastMusicSyncedId(musicSyncId);
		
		setState(State.IDLE);
		PushPollService.startPollingService();	
		CloudManager.getInstance().requestFullSync();
		
		syncTask = null;
		
		if (this.pendingSync) {
			this.pendingSync = false;
			requestSync(new TimestampedTask());
		}
		return true;
	}
	
	public synchronized void requestDeinit() {
		Logger2.log("requestDeinit");
		// Only signals the thread to stop; the state itself is reset later by a callback or by
		// setState.
		if (state != State.IDLE && syncTask != null) {
			syncTask.stopSyncThread();
		}
	}
	
	protected void saveLastSyncedId(String syncId) {
		PreferenceHelper.putString("lastSyncedID", "lastSyncedID", syncId);
	}	
	
	public void setPendingSync() {
		this.pendingSync = true;
	}	

	protected void saveLastMusicSyncedId(String musicSyncId) {
		PreferenceHelper.putString("lastMusicSyncedID", "lastMusicSyncedID", musicSyncId);
	}
	
	/**
	 * Starts a new SyncThread without checking the state and always returns true.
	 */
	public boolean resumeSync() {
		boolean result = true;
		Logger2.log("Sync is idle");
		this.pendingSync = false;
		startSync();	
		return result;
	}

	public boolean isRunning() {
		return state == State.RUNNING;
	}

	public void resetSyncIds() {
		clearSyncIds();
	}
	
	/**
	 * Only the document id is loaded here; the music id is saved by saveLastMusicSyncedId but
	 * never read in this class.
	 */
	public String loadLastSyncedId() {
		String syncId = PreferenceHelper.getString("lastSyncedID", "lastSyncedID");
		Logger2.debug("loadLastSynedTimeOnPersistent : " + syncId);
		return syncId;
	}
	
	/**
	 * Returns 0 while a sync is running; otherwise returns the count reported by
	 * CacheHandler.cleanDocumentCache.
	 */
	public int recoverDocuments() {
		int recoveredCount = 0;
		
		if(isRunning()){
			return recoveredCount;
		} 
		
		recoveredCount = CacheHandler.cleanDocumentCache();
		
		Logger2.debug(recoveredCount +" documents are recovered.");
		return recoveredCount;
	}

}
