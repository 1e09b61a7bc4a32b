package com.sec.android.cloudagent.request;

import android.content.Intent;
import android.net.Uri;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.MusicUri;
import com.sec.android.cloudagent.VideoUri;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.ui.NotificationHelper;

/**
 * Cache request that tries to cache a file for offline use, showing progress while it works. When
 * cancelled, it broadcasts a failure intent for music or video. prepare shows the progress
 * indicator, and both execute and cancel hide it.
 */
public class MakeAvailableOfflineFailureTask extends CloudCacheRequest {

    public MakeAvailableOfflineFailureTask(ServerId cloudId, CLOUD_FILE_TYPE fileType, String path) {
        super(cloudId, fileType, path);
    }

    @Override
    public void execute() {
        super.execute();
        // The cached flag is set only after the superclass's execute has run.
        CacheHandler.setCached(this, true);

        NotificationHelper.getInstance().hideProgress();
    }

    @Override
    public void cancel() {
        super.cancel();
        NotificationHelper.getInstance().hideProgress();

        // A new ServerId is built from the id string to look up the local id in the data store.
        ServerId serverId = new ServerId(getCloudId().getId());
        String localId = CloudDataStore.getInstance().getLocalId(serverId);

        Uri contentUri = null;
        // Only music and video build a content URI, from their base URI plus "/" plus the local
        // id; any other type returns without a broadcast.
        if ( getFileType() == CloudObject.CLOUD_FILE_TYPE.MUSIC){
            contentUri = Uri.parse(MusicUri.getMusicContentUri() + "/" + localId);
        } else if( getFileType() == CLOUD_FILE_TYPE.VIDEO){
            contentUri = Uri.parse(VideoUri.getVideoContentUri() + "/" + localId);
        }else{
            return;
        }
        // The extras name the failed action and give the affected content URI as a string.
        Intent intent = new Intent("com.sec.android.cloudagent.exception");
        intent.putExtra("com.sec.android.cloudagent.exception.action", "make_available_offline");
        intent.putExtra("content_uri", contentUri.toString());
        Logger2.log("sendBroadcast() MAO failure, " + contentUri.toString() + ")");
        MediaStoreHelper.sendBroadcastIntent(intent);
    }

    @Override
    protected String getTypeFolder() {
        return CloudConstants.CACHE_DIR;
    }

    @Override
    public boolean prepare() {
        NotificationHelper.getInstance().showProgress();
        // Returns whatever CacheHandler.tryCache reports for this id, type and cache key.
        return CacheHandler.tryCache(this, getCloudId(), getFileType(), getCacheKey());
    }

    @Override
    public String toString(){
        return getClass().getSimpleName() + " : " + getPath();
    }
}
