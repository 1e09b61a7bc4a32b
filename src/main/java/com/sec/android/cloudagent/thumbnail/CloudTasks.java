/*
 * Static helpers that link cloud records in CloudDataStore to thumbnail files and task queues.
 * Sync work goes to DownloadManager through queueAll and submitList, while on-demand thumbnails
 * from getThumbnailPath go to ServerOperationManager. makeThumbnail downloads a thumbnail into
 * "<path>.tmp", and the other helpers record, clear or delete thumbnail paths and files for a
 * task. SettingsManager gates the work: a file type that is disabled, or not syncable at download
 * time, makes the download throw, and for a disabled type updateThumbnailPath deletes the file.
 */
package com.sec.android.cloudagent.thumbnail;

import android.content.ContentValues;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.request.CloudObjectTask;
import com.sec.android.cloudagent.request.FileSyncTask;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;
import java.util.List;

/**
 * It is set of methods to make a CloudTask
 *
 */
public class CloudTasks {

  /**
   * Queue all unqueued thumbnails in cloud DataStore
   *
   * @return : the number of Thumbnails
   */
  public static int queueAll() {
    // sum is set only after every task has been queued, so a CloudRecordNotFoundException leaves
    // it at 0.
    int sum = 0;
    try {
      List<ServerId> ids = CloudDataStore.getInstance().getMissingThumbs();
      for (ServerId id : ids) {
        // Each missing thumbnail becomes a CloudObjectTask carrying the record's file type and
        // goes through queueSync to DownloadManager.
        Task task = new CloudObjectTask(id, CloudDataStore.getInstance().getFileType(id));
        queueSync(task);
      }
      sum = ids.size();
    } catch (CloudRecordNotFoundException e) {
      // nothing to queue
    }

    return sum;
  }

  /**
   * Downloads the thumbnail of a cloud object to a temporary file.
   *
   * @param serverId : the server id
   * @param type : the CloudFile Type
   * @param tempPath : the path to save the file
   * @throws CloudException
   */
  public static CloudObject makeThumbnail(ServerId serverId, CLOUD_FILE_TYPE type, String tempPath)
          throws CloudException {

    // A null type is taken from the stored record; a missing record, or a type that is disabled or
    // not currently syncable, throws CloudException before any download starts.
    try {
      CloudValues value = CloudDataStore.getInstance().getCloudRecord(serverId);

      if (type == null) {
        type = value.getFileType();
      }

      if (!SettingsManager.getInstance().isTypeEnabled(type)
              || !SettingsManager.getInstance().canSyncType(type)) {
        throw new CloudException();
      }

    } catch (CloudRecordNotFoundException e) {
      throw new CloudException();
    }

    // The download is written next to tempPath with ".tmp" added, e.g. "/x/a.jpg" downloads to
    // "/x/a.jpg.tmp".
    String downloadPath = tempPath + ".tmp";
    // if parent directory does not exist make new directory
    String parentFolder = CloudUtils.getParentPath(tempPath);
    if (parentFolder != null && !new File(parentFolder).exists()) {
      CloudUtils.makeDirectory(new File(parentFolder));
    }

    CloudObject returnfile = CloudSdkWrapper.getThumbnail(serverId, downloadPath,
            CloudConstants.GRID_COLUMN_COUNT, 0);

    // The type setting is checked again after the download because it may change while the
    // download runs; a download file that does not exist also throws CloudException.
    if (new File(downloadPath).exists()) {
      if (!SettingsManager.getInstance().isTypeEnabled(type)) {
        Logger2.debug("doMakeThumb SyncOption has been set off and delete file" + downloadPath);
        throw new CloudException();
      }
    } else {
      Logger2.debug("doMakeThumb but file was not exist");
      throw new CloudException();
    }
    return returnfile;
  }

  /**
   * Get a path to an existing Thumbnail for a server id.
   *
   * @param serverId : the Server id in cloud
   * @return : return null if there is no exisiting path
   */
  public static String getThumbnailPath(ServerId serverId) {

    CloudValues value;
    try {
      value = CloudDataStore.getInstance().getCloudRecord(serverId);

    } catch (CloudRecordNotFoundException e) {
      return null;
    }

    // A stored path is returned only if its file still exists; a stale path is cleared in the
    // store, and this call then returns null even when a fetch is queued, so a later call may find
    // the file.
    String path = value.getThumbPath();

    if (path != null) {
      if (new File(path).exists()) {
        return path;
      } else {
        CloudDataStore.getInstance().updateThumbPath(serverId, null);
      }
    }
    // Goes to ServerOperationManager rather than DownloadManager, keeping on-demand fetches apart
    // from bulk sync.
    if (value.isThumbAvailable()) {
      CLOUD_FILE_TYPE type = value.getFileType();
      Task request = new CloudObjectTask(serverId, type);
      queueThumbnail(request);
    } else {
      Logger2.verbose("can't get the Thumbnail from server : " + serverId);
    }
    return null;
  }

  /**
   * Checks whether the value is one of the reserved ids.
   *
   * @param code
   * @return
   */
  public static boolean isReservedId(int code) {
    // Linear scan of CloudConstants.RESERVED_IDS that stops at the first match and returns false
    // for an empty array.
    boolean exists = false;
    int[] validKeys = CloudConstants.RESERVED_IDS;
    for (int i : validKeys) {

      if (code == i) {
        exists = true;
        break;
      }
    }
    return exists;
  }

  /**
   * Stores the task's work path as the thumbnail path, then deletes the file and its ".tmp" copy
   * if the record's type is disabled; the stored path stays, and getThumbnailPath clears it later
   * once the file is gone.
   */
  public static void updateThumbnailPath(Task task) {
    CloudObjectTask request = (CloudObjectTask) task;
    String thumbPath = request.getWorkPath();
    CloudDataStore.getInstance().updateThumbPath(request.getCloudId(), thumbPath);
    if (!SettingsManager.getInstance().isTypeEnabled(
            CloudDataStore.getInstance().getFileType(request.getCloudId()))) {
      if (new File(thumbPath).exists()) {
        deleteThumbnailFiles(task);
      }
    }
  }

  /**
   * On a successful commit of the temp file for the work path, the same path is set back on the
   * task.
   */
  public static void attachExistingFile(CloudObjectTask task) {
    String localPath = task.getWorkPath();
    if (CloudUtils.commitTempFile(localPath)) {
      task.setWorkPath(localPath);
    }
  }

  public static void submitList(List<Task> request) {
    DownloadManager.getInstance().enqueueAll(request);
  }

  /**
   * Clears the stored thumbnail path only; files on disk are left untouched.
   */
  public static void clearThumbnailPath(Task task) {
    CloudDataStore.getInstance().updateThumbPath(((CloudObjectTask) task).getCloudId(), null);
  }


  /**
   * Each task must be a FileSyncTask; its stored thumbnail file is deleted if present, and the
   * task is executed only when a thumbnail path is recorded, so tasks without one are skipped.
   */
  public static void deleteFiles(List<Task> request) {

    CloudDataStore dataStore = CloudDataStore.getInstance();
    for (Task mTask : request) {
      FileSyncTask task = (FileSyncTask) mTask;
      String path = dataStore.getThumbPath(task.getCloudId());
      if (path != null) {
        File f = new File(path);
        if (f.exists()) {
          CloudUtils.deleteFile(f);
        }

        task.execute();
      }

    }

  }

  /**
   * Removes both the committed thumbnail and its ".tmp" download, each only if it exists.
   */
  public static void deleteThumbnailFiles(Task task) {
    CloudObjectTask request = (CloudObjectTask) task;
    String cloudFilePath = request.getWorkPath();
    String tempCloudFilePath = cloudFilePath + ".tmp";
    if (cloudFilePath != null) {
      File cloudFile = new File(cloudFilePath);

      if (cloudFile.exists()) {
        CloudUtils.deleteFile(cloudFile);
      }

    }

    if (tempCloudFilePath != null) {
      File cloudFile = new File(tempCloudFilePath);

      if (cloudFile.exists()) {
        CloudUtils.deleteFile(cloudFile);
      }

    }

  }

  /**
   * Sync tasks go to DownloadManager, while on-demand thumbnail fetches go to
   * ServerOperationManager.
   */
  public static void queueSync(Task task) {
    DownloadManager.getInstance().submit(task);
  }

  public static void queueThumbnail(Task task) {
    ServerOperationManager.getInstance().submit(task);
  }

  /**
   * Copies the image content values of the task's CloudObject into the stored record for its cloud
   * id; the task must be a CloudObjectTask.
   */
  public static void updateRecord(Task task) {
    CloudObjectTask request = (CloudObjectTask) task;
    ContentValues contentValues = request.getCloudObject().getImageContentValues();
    CloudDataStore.getInstance().updateRecord(request.getCloudId(), contentValues);
  }

}
