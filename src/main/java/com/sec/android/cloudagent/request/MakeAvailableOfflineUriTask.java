/*
 * Cache request that stores into CloudConstants.CACHE_DIR and otherwise relies on
 * CloudCacheRequest, including the inherited prepare.
 */
package com.sec.android.cloudagent.request;

import android.net.Uri;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.MusicUri;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;

public class MakeAvailableOfflineUriTask extends CloudCacheRequest {

    public MakeAvailableOfflineUriTask(ServerId cloudId, CLOUD_FILE_TYPE fileType, String path) {
        super(cloudId, fileType, path);
    }

    @Override
    public void execute() {
        // Only delegates; no cached flag or notification is set here.
        super.execute();
    }

    @Override
    public void cancel() {
        // The superclass cancel runs first; nothing after it sends a broadcast.
        super.cancel();

        ServerId serverId = new ServerId(getCloudId().getId());
        String localId = CloudDataStore.getInstance().getLocalId(serverId);

        Uri contentUri = null;
        if (getFileType() == CloudObject.CLOUD_FILE_TYPE.MUSIC) {
            contentUri = Uri.parse(MusicUri.getMusicContentUri() + "/" + localId);
        }else{
            return ;
        }
    }



    @Override
    protected String getTypeFolder() {
        return CloudConstants.CACHE_DIR;
    }

    @Override
    public String toString(){
        return getClass().getSimpleName() + " : " + getPath();
    }
}
