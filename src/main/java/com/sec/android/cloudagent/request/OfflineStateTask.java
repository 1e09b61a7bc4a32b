/*
 * Cache request built from a server id alone whose execute clears the cached flag for that id
 * through CacheHandler.setCached(this, false).
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.ServerId;

public class OfflineStateTask extends CloudCacheRequest {

    public OfflineStateTask(ServerId cloudId) {
        super(cloudId);
    }

    @Override
    public void execute() {
        CacheHandler.setCached(this, false);
    }

    @Override
    public String toString(){
        return getClass().getSimpleName() + " : " + getPath();
    }
}
