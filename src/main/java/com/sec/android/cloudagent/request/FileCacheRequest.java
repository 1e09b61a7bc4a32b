/*
 * Request that makes cover art for a cloud object as a file under the cover art folder. prepare()
 * has MediaFileHelper build the cover art at filePath and returns false on a CloudException.
 * execute() commits the temporary file and handles the cached file, and cancel() deletes the
 * temporary files. The default path comes from the hash code of the server id string.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.media.MediaFileHelper;

import java.io.File;

/**
 * Request to cache a file in the media cache dir.
 * 
 * 
 */
public class FileCacheRequest extends OperationHolder implements Task {
  /** Cloud Object which has to be downloaded */
  private ServerId cloudId;

  private String filePath;

  private CLOUD_FILE_TYPE fileType;

  /**
   * @param serverId
   */
  public FileCacheRequest(ServerId serverId) {
    this.cloudId = CloudUtils.requireNonNull(serverId, "CloudID should not be null !");
    // Example: an id whose String hashCode is -42 gives COVERART_DIR, a separator and "-42";
    // different ids with the same hash share a path.
    this.filePath = CloudConstants.COVERART_DIR + File.separator + serverId.getId().hashCode();
  }

  public FileCacheRequest(ServerId serverId, CLOUD_FILE_TYPE fileType) {
    this(serverId);
    // With the one-argument constructor fileType stays null and is passed to makeCoverArt as it
    // is.
    this.fileType = fileType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sec.android.cloudagent.request.Task#execute()
   */
  @Override
  public void execute() {
    // The downloaded temporary file becomes the cover art, and its path is recorded for the entry.
    MediaFileHelper.commitTempFile(this);
    MediaFileHelper.handleCachedFile(this);
  }

  public void setFilePath(String filePath) {
    // hashCode depends on this path, so changing it while the request sits in a hash-based
    // collection changes its bucket.
    this.filePath = filePath;
  }

  @Override
  public void cancel() {
    MediaFileHelper.deleteTempFiles(this);
  }

  public ServerId getCloudId() {
    return cloudId;
  }

  public String getFilePath() {
    return filePath;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof FileCacheRequest) {
      FileCacheRequest fcr = (FileCacheRequest) obj;
      // The id and the file path must both match; hashCode uses only the path, which equal
      // requests share.
      result = cloudId.getId().equals(fcr.getCloudId().getId()) && filePath.equals(fcr.getFilePath());
    }
    return result;
  }

  @Override
  public int hashCode() {
    return filePath.hashCode();
  }

  @Override
  public boolean prepare() {
    boolean result = true;
    try {
      MediaFileHelper.makeCoverArt(cloudId, fileType, filePath);
    } catch (CloudException e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + " : " + cloudId;
  }
}
