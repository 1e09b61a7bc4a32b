/*
 * Describes one background caching of a cloud object's content. prepare() has CacheHandler.doCache
 * fetch the content under getCacheKey() and reports false on a CloudException, flagging the
 * request as cancelled when the exception is a CloudCancelException. execute() then either deletes
 * the temporary file, when CloudDataStore no longer has the object, or commits the key and updates
 * the cache entry. cancel() deletes the temporary file on failure. The key is either set
 * explicitly through setCacheKey or derived from the file type's folder plus the path.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.exception.CloudCancelException;
import com.sec.android.cloudagent.exception.CloudException;

/**
 * Request that caches the content of a cloud object in the background.
 * 
 * 
 */
public class CloudCacheRequest extends OperationHolder implements Task {

  /** Cloud Object which has to be downloaded */
  private ServerId cloudId;

  /**
   * While this is null, getCacheKey derives the key from the type folder and path, so setCacheKey
   * overrides the derived key.
   */
  private String cacheKey = null;

  /**
   * CloudFileType
   */
  protected CLOUD_FILE_TYPE fileType;

  private String path;

  protected boolean forced = false;

  private boolean cancelled = false;

  /**
   * @param serverId
   */
  public CloudCacheRequest(ServerId serverId) {
    // With this constructor fileType and path stay null, so unless setCacheKey is called
    // getCacheKey uses the document sync folder, since a null type is not PHOTO.
    cloudId = CloudUtils.requireNonNull(serverId, "CloudID should not be null !");
  }

  public CloudCacheRequest(ServerId serverId, CLOUD_FILE_TYPE fileType, String path) {
    this(serverId);
    this.fileType = fileType;
    this.path = path;
  }

  public CloudCacheRequest(ServerId serverId, CLOUD_FILE_TYPE fileType, String path, boolean force) {
    this(serverId, fileType, path);
    this.forced = force;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sec.android.cloudagent.request.Task#execute()
   */
  @Override
  public void execute() {
    // The record can vanish while the download runs; in that case the temporary file is dropped
    // instead of being committed.
    if(!CloudDataStore.getInstance().exists(cloudId)) {
      //No More Entry! Delete!
      CacheHandler.deleteTempFile(this);
    } else {
      CacheHandler.commitCacheKey(this);
      CacheHandler.updateCacheEntry(this);
      //MediaScanning  for Doc!
      if(fileType == CLOUD_FILE_TYPE.DOC) {
        // Only documents are handed to the media scanner, with the final cache key as the file
        // path.
        MediaStoreHelper.requestMediaScan(getCacheKey());
      }
    }
  }


  /**
   * Method used to set a custom cacheKey for the particular binary content to be cached
   * 
   * @param key
   */
  public void setCacheKey(String key) {
    this.cacheKey = key;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public void cancel() {
    CacheHandler.deleteTempFileOnFail(this);
  }

  protected String getTypeFolder() {
    // Any type other than PHOTO, null included, maps to the document sync folder.
    return (fileType == CLOUD_FILE_TYPE.PHOTO) ? CloudConstants.CACHE_DIR : CloudConstants.DOC_SYNC_DIR;
  }

  public boolean isForced(){
    return forced;
  }
  
  public ServerId getCloudId() {
    return cloudId;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof CloudCacheRequest) {
      CloudCacheRequest cr = (CloudCacheRequest) obj;
      // Two requests for the same object but with different cache keys are not equal.
      result = cloudId.getId().equals(cr.getCloudId().getId()) && getCacheKey().equals(cr.getCacheKey());
    }
    return result;
  }

  public CLOUD_FILE_TYPE getFileType() {
    return fileType;
  }

  public String getCacheKey() {
    // Example: fileType PHOTO and path "/a.jpg" with no key set give CloudConstants.CACHE_DIR
    // followed by "/a.jpg".
    return cacheKey != null ? cacheKey : getTypeFolder() + path;
  }

  public String getPath() {
    return path;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return cloudId.hashCode();
  }

  @Override
  public boolean prepare() {
    boolean success = false;
    try{
      // doCache receives this request as well, and success is set only when it returns without
      // throwing a CloudException.
      CacheHandler.doCache(this,cloudId,fileType,getCacheKey());
      success = true;
    }catch (CloudException e) {
      Logger2.info("Exception while caching -- "+e.toString());
      if(e instanceof CloudCancelException){
        // The cancel flag lets callers tell a cancellation apart from other failures through
        // isCancelled.
        setCancelled(true);
      }
      e.printStackTrace();
    }
    return success;
  }

  public boolean isCancelled(){
    return cancelled;
  }
  
  @Override
  public String toString() {
    return this.getClass().getSimpleName() + ":" + path;
  }

}
