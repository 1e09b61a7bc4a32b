package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;

import java.util.concurrent.CountDownLatch;

/**
 * This class supports cache request 
 * synchronized with SDK operations with the help of latch.
 * 
 *
 */
public class BlockingCacheRequest extends CloudCacheRequest {
  
  //counted down when the request succeeds or fails
  CountDownLatch latch = null;

  /**
   * @param serverId
   */
  public BlockingCacheRequest(ServerId serverId, CLOUD_FILE_TYPE fileType, String path, CountDownLatch latch) {
    super(serverId, fileType, path);
    this.latch = latch;
  }

  /* (non-Javadoc)
   * @see com.sec.android.cloudagent.request.CloudCacheRequest#execute()
   */
  @Override
  public void execute() {
    // The count goes down after the parent work, so a waiter sees a finished cache entry; if super
    // throws, the latch is never released.
    super.execute();
    Logger2.info("onSuccess:BlockingCacheRequest");
    latch.countDown();
  }

  /* (non-Javadoc)
   * @see com.sec.android.cloudagent.request.CloudCacheRequest#cancel()
   */
  @Override
  public void cancel() {
    super.cancel();
    Logger2.info("onFailure:BlockingCacheRequest");
    latch.countDown();
  }

  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }
  
}
