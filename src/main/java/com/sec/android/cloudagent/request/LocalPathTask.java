/*
 * Task that uploads a local file in prepare and deletes its upload record in execute, keeping its
 * status through StatusHolder. Identity rests on the local path and the cloud path. Subclasses can
 * read the protected fields.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.upload.UploadTasks;

/**
 * Used when working with local files, e.g. uploading them.
 */
public class LocalPathTask extends StatusHolder implements Task {

    protected CLOUD_FILE_TYPE fileType;
    protected String localPath;
    protected String cloudPath;

    private CloudObject cloudObject = null;

    public LocalPathTask(String localPath) {
        // localPath is never null, so equals and hashCode can dereference it without checks.
        this.localPath = CloudUtils.requireNonNull(localPath, "localPath should not be null !");
    }

    public LocalPathTask(String localPath, String cloudPath, CLOUD_FILE_TYPE fileType) {
        this(localPath);
        this.cloudPath = cloudPath;
        this.fileType = fileType;
    }

    @Override
    public void execute() {
        UploadTasks.deleteUploadRecord(this);
    }

    @Override
    public void cancel() {
        UploadTasks.skip(this);
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    // must override both equals and hashCode
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof LocalPathTask) {
            LocalPathTask toCompare = (LocalPathTask) obj;

            // Objects.equals allows for a null cloudPath, which is what the one-argument
            // constructor leaves.
            if (this.localPath.equals(toCompare.getLocalPath())
                    && java.util.Objects.equals(this.cloudPath, toCompare.getCloudPath())) {
                result = true;
            }
        }

        return result;
    }
    
    public CLOUD_FILE_TYPE getFileType(){
        return fileType;
    }

    @Override
    // collisions are highly possible
    public int hashCode() {
        // Tasks with the same local path but different cloud paths share this hash and are told
        // apart by equals.
        return localPath.hashCode();
    }

    @Override
    public boolean prepare() {
        boolean result = false;

        try {
            // The task itself goes to the upload as its first argument, together with both paths.
            cloudObject = UploadTasks.uploadFile(this, getLocalPath(), getCloudPath(), false, null);
        } catch (CloudException e) {
            e.printStackTrace();
            // On an upload exception the method returns at once, and cloudObject keeps whatever it
            // held before.
            return false;
        }

        // Success requires both an object and a server id on it; an upload with no id counts as
        // failure.
        if (cloudObject != null && cloudObject.getServerId() != null) {
            result = true;
        }

        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " : " + localPath;
    }

}
