/*
 * Task that builds a thumbnail or other object for one server id in prepare and then applies the
 * result in execute. prepare stores the CloudObject returned by CloudTasks.makeThumbnail in a
 * field, and execute reads it, so prepare has to run first. equals and hashCode depend on the id
 * and the work path, so duplicate tasks collapse in hashed collections.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.thumbnail.CloudTasks;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;

/**
 * Task bound to a cloud id and a work path, by default a thumbnail path.
 */
public class CloudObjectTask implements Task {

    private ServerId cloudId;
    private CLOUD_FILE_TYPE fileType;

    private String workPath; // thumbnail path unless set otherwise
    private CloudObject cloudObject = null;

    public CloudObjectTask(ServerId cloudId) {
        this.cloudId = CloudUtils.requireNonNull(cloudId, "CloudID should not be null !");
        // The default path is the thumbnail directory plus the hash of the id string, for example
        // THUMBNAIL_DIR + "/-1234"; two ids with the same hash share a path.
        workPath = CloudConstants.THUMBNAIL_DIR + "/" + cloudId.getId().hashCode();
    }

    public CloudObjectTask(ServerId cloudId, CLOUD_FILE_TYPE type) {
        // Only this constructor sets fileType; with the one-argument form it stays null.
        this(cloudId);
        fileType = type;
    }

    @Override
    public void execute() {
        // Attaches any existing file, then updates the thumbnail path; the record is updated only
        // when prepare produced an object.
        CloudTasks.attachExistingFile(this);
        CloudTasks.updateThumbnailPath(this);
        
        if(cloudObject != null){
            CloudTasks.updateRecord(this);
        }
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    @Override
    public void cancel() {
        // in case of thumbnails
        CloudTasks.deleteThumbnailFiles(this);
    }

    public ServerId getCloudId() {
        return cloudId;
    }

    public CLOUD_FILE_TYPE getFileType() {
        return fileType;
    }

    public String getWorkPath() {
        return workPath;
    }

    // must override both equals and hashCode
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof CloudObjectTask) {
            CloudObjectTask toCompare = (CloudObjectTask) obj;

            // Both the id string and the work path must match; the file type is ignored.
            if (this.cloudId.getId().equals(toCompare.getCloudId().getId())) {
                if (this.workPath.equals(toCompare.getWorkPath())) {
                    result = true;
                }
            }
        }

        return result;
    }

    public CloudObject getCloudObject() {
        return cloudObject;
    }

    @Override
    public int hashCode() {
        // Equal tasks share a work path, so hashing on the path alone agrees with equals.
        return workPath.hashCode();
    }

    @Override
    public boolean prepare() {
        boolean result = true;
        try {
            // On a CloudException, cloudObject keeps its earlier value, which is null unless an
            // earlier prepare succeeded.
            cloudObject = CloudTasks.makeThumbnail(cloudId, fileType, workPath);
        } catch (CloudException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " : " + cloudId;
    }

}
