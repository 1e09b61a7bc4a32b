package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.thumbnail.CloudTasks;
import com.sec.android.cloudagent.adt.ServerId;

/**
 * Cloud object task whose execution clears the thumbnail path.
 */
public class FileSyncTask extends CloudObjectTask {

    public FileSyncTask(ServerId cloudId) {
        super(cloudId);
    }
    
    @Override
    public void execute(){
        CloudTasks.clearThumbnailPath(this);
    }

}
