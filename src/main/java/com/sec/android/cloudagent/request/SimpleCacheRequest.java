package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.cache.CacheHandler;

/**
 * Cache request that resets the cache entry of its cloud id.
 *
 */
public class SimpleCacheRequest extends CloudCacheRequest{
  
  /**
   * @param serverId
   */
  public SimpleCacheRequest(ServerId serverId) {
    super(serverId);
  }

  @Override
  public void execute() {
    CacheHandler.resetCacheEntry(this);
  }
  
  @Override
  public String toString() {
    // getPath may be null because this constructor never sets it.
    return this.getClass().getSimpleName() + " : " + getPath();
  }
    
}
