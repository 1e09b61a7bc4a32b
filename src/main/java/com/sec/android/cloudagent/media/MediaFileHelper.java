/*
 * Links cloud records to locally cached media and cover-art files. Records are read from
 * CloudDataStore, and downloads are queued as tasks on DownloadManager. A file is first written
 * beside its target with a ".tmp" suffix and committed later. Checks on whether the file type is
 * enabled decide whether a result is kept or deleted.
 */
package com.sec.android.cloudagent.media;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.request.FileCacheRequest;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;
import java.util.List;

public class MediaFileHelper{

	// Returns the cached file of a music record, or queues a cache request and returns null.
	public static String getMusicPath(ServerId server_id){
		CloudValues value = null;
		try {
			value = CloudDataStore.getInstance().getCloudRecord(server_id);
		} catch (CloudRecordNotFoundException e) {
			// A missing record gives null, and no request is queued.
			return null;
		}
		CLOUD_FILE_TYPE file_type = null;
		file_type = value.getFileType();
		String fp_cache = null;

		// Other file types return null without queuing anything.
		if(file_type == CLOUD_FILE_TYPE.MUSIC){
			fp_cache = value.getCachedPath();
			if(fp_cache != null){
				File fcache = new File(fp_cache);
				if(fcache.exists()){
					return fp_cache;
				}else{
					// The recorded file is gone, so the path is cleared from the record before a
					// new cache request is queued.
					CloudDataStore.getInstance().updateCoverArt(server_id, null);
				}
			}

			FileCacheRequest request = new FileCacheRequest(server_id, file_type);
			submitRequest(request);
		}
		return null;
	}

	/**
	 * Downloads the cover art to albumFile plus ".tmp", so "/x/a.jpg" becomes "/x/a.jpg.tmp", and
	 * creates the parent directory first. Throws CloudException if the record is missing, the type
	 * is disabled or cannot sync, no file appears, or the type was disabled during the download.
	 */
	public static void makeCoverArt(ServerId serverId, CLOUD_FILE_TYPE fileType, String albumFile) throws CloudException{
		CloudValues value = null;
		try {
			value = CloudDataStore.getInstance().getCloudRecord(serverId);
		} catch (CloudRecordNotFoundException e) {
			throw new CloudException();
		}

		// A null fileType falls back to the type stored on the record.
		if(fileType == null)
			fileType = value.getFileType();

		if(!SettingsManager.getInstance().isTypeEnabled(fileType) || !SettingsManager.getInstance().canSyncType(fileType))
			throw new CloudException();

		String temp_albumFile = albumFile + ".tmp";
		String storingDir = CloudUtils.getParentPath(albumFile);
		if(storingDir!= null && !new File(storingDir).exists()) {
			CloudUtils.makeDirectory(new File(storingDir));
		}

		CloudSdkWrapper.saveCoverArt(serverId, temp_albumFile);

		if(!new File(temp_albumFile).exists()) {
			Logger2.error("doMakeCoverArt but file was not exist");
			throw new CloudException();
		}
		if(!SettingsManager.getInstance().isTypeEnabled(fileType)) {
			Logger2.error("doMakeCoverArt SyncOption has beem set off and delete file" + temp_albumFile);
			throw new CloudException();
		}
	}

	public static void commitTempFile(FileCacheRequest request){
		String filePath = request.getFilePath();
		// The path is set back on the request only when the commit succeeds.
		if(CloudUtils.commitTempFile(filePath)){
			request.setFilePath(filePath);
		}
	}

	/**
	 * Records the downloaded path first, then deletes the file and its temporary copy if the
	 * record's type has since been disabled.
	 */
	public static void handleCachedFile(Task task){
		FileCacheRequest fcr = (FileCacheRequest)task;
		String cache_path = fcr.getFilePath();
		CloudDataStore.getInstance().updateCoverArt(fcr.getCloudId(), cache_path);

		CLOUD_FILE_TYPE file_type = CloudDataStore.getInstance().getFileType(fcr.getCloudId());
		// typeDisabled and delete local cache
		if(!SettingsManager.getInstance().isTypeEnabled(file_type) && new File(cache_path).exists()) {
			deleteTempFiles(task);
		}
	}

	public static void enqueueAll(List requests){
		DownloadManager.getInstance().enqueueAll(requests);
	}

	public static void deleteTempFiles(Task task){
		FileCacheRequest fcr = (FileCacheRequest)task;
		String filePath = fcr.getFilePath();
		// Both the final file and its ".tmp" sibling are removed, whether the download stopped
		// before or after the commit.
		String tempPath = filePath + ".tmp";
		if(filePath!= null){
			File f = new File(filePath);
			if(f.exists()){
				CloudUtils.deleteFile(f);
			}
		}
		if(tempPath != null){
			File f = new File(tempPath);
			if(f.exists()){
				CloudUtils.deleteFile(f);
			}
		}
	}

	public static void submitRequest(Task task) {
		DownloadManager.getInstance().submit(task);
	}
}
