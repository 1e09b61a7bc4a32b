/*
 * Uploads a local file through CloudSdkWrapper and records the resulting status on whichever kind
 * of task requested it. uploadFile returns the uploaded CloudObject, or null when putFile returns
 * null. deleteUploadRecord drops the upload's local-path record, and skip does nothing.
 */
package com.sec.android.cloudagent.upload;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.executor.CloudFileTask;
import com.sec.android.cloudagent.request.CreateRequest;
import com.sec.android.cloudagent.request.LocalPathTask;
import com.sec.android.cloudagent.request.LocalUpdateTask;
import com.sec.android.cloudagent.request.Task;

/**
 * It is set of methods to make a UploadTask
 *
 */
public class UploadTasks {

  private static CloudObject extractObject(CloudFileTask task) throws CloudException {
    return task.getCloudObject();
  }

  public static CloudObject uploadFile(Task task, String localPath, String folderId, boolean overwrite,
          String parentRev) throws CloudException {
    CloudFileTask uploadTask = CloudSdkWrapper.putFile(localPath, folderId, overwrite, parentRev);
    CloudObject obj = null;

    if (uploadTask != null) {

      // The status goes to a LocalPathTask or a CreateRequest, and otherwise to a LocalUpdateTask;
      // any other Task type fails here with ClassCastException.
      if (task instanceof LocalPathTask) {
        LocalPathTask lTask = (LocalPathTask) task;
        lTask.setStatus(uploadTask);
      } else if (task instanceof CreateRequest) {
        CreateRequest request = (CreateRequest) task;
        request.setStatus(uploadTask);
      } else {
        LocalUpdateTask lTask = (LocalUpdateTask) task;
        lTask.setStatus(uploadTask);
      }
      obj = extractObject(uploadTask);
    }
    return obj;
  }

  public static void deleteUploadRecord(Task task) {
    // The task must be a LocalPathTask, and its local path is the key of the deleted record.
    Logger2.verbose("deleteUploadDB(" + ((LocalPathTask) task).getLocalPath() + ")");
    CloudDataStore.getInstance().deleteLocalPath(((LocalPathTask) task).getLocalPath());
  }

  public static void skip(Task task) {
    // do nothing...
  }
}
