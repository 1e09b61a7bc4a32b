/*
 * Records figures about a single transfer: byte counts, times, retry count, chunk size, queue
 * depth, memory, hash and checksum. Each setter stores one value and computes nothing from the
 * others. Reads are possible only where a getter exists: path, bytes read and written, and end
 * time.
 */
package com.samsung.scloud.model;

/**
 * Statistic structure object of transfer
 * 
 */
public final class SyncStatistics{

	/**
	 * Unlike the -1 default used in the other model classes, this is left at 0 by default.
	 */
	protected long totalBytes;
	protected String label = "";
	/**
	 * The int retries counter and the long retryCount below are separate fields; setRetryCount
	 * changes only retryCount.
	 */
	protected int retries = 0;
	protected int errors = 0;
	protected long uploadedBytes = 0;
	protected long skippedBytes = 0;
	protected long bandwidth = 0;
	protected String hash = null;
	protected String fileName = null;
	protected String mimeType = null;
	  
	protected long bytesRead = 0;
	protected long bytesWritten = 0;
	/**
	 * elapsedMs is stored on its own and never worked out from startTime and endTime; setting the
	 * times leaves elapsedMs as it was.
	 */
	protected long startTime = 0;
	protected long endTime = 0;  
	protected long retryCount = 0;
	protected long chunkSize = 0;
	protected long elapsedMs = 0;
	protected long queueDepth = 0;
	protected long peakMemory = 0;
	protected long idleTime = 0;
	protected String path = null;
	protected String checksum = null;
	  
	public String getPath(){
	    return this.path;
	  }

	public void setChecksum(String checksum){
	    this.checksum = checksum;
	  }
	  
	/**
	 * Overwrites the value instead of adding to it: setBytesRead(100) followed by setBytesRead(50)
	 * leaves 50.
	 */
	public void setBytesRead(long bytes){
	    this.bytesRead = bytes;
	  }
	  
	public long getBytesRead(){
	    return this.bytesRead;
	  }
	  
	public void setBytesWritten(long bytes){
	    this.bytesWritten = bytes;
	  }
	  
	public void setPath(String path){
	    this.path = path;
	  }
	  
	public long getBytesWritten(){
	    return this.bytesWritten;
	  }
	  
	public void setStartTime(long time){
	    this.startTime = time;
	  }
	  
	/**
	 * hash and checksum are separate fields; setHash does not touch checksum.
	 */
	public void setHash(String hash){
	    this.hash = hash;
	  }
	  
	public long getEndTime(){
	    return this.endTime;
	  }
	  
	public void setEndTime(long endTime){
	    this.endTime = endTime;
	  }
	  
	public void setFileName(String fileName){
	    this.fileName = fileName;
	  }
	  
	public void setRetryCount(long value){
	    this.retryCount = value;
	  }
	  
	public void setMimeType(String value){
	    this.mimeType = value;
	  }
	  
	public void setChunkSize(long value){
	    this.chunkSize = value;
	  }
	  
	public void setElapsedMs(long elapsedMs){
	    this.elapsedMs = elapsedMs;
	  }
	  
	public void setQueueDepth(long queueDepth){
	    this.queueDepth = queueDepth;
	  }
	  
	public void setPeakMemory(long peakMemory){
	    this.peakMemory = peakMemory;
	  }


	/**
	 * Overwrites the earlier value; no check ties it to bytesRead or bytesWritten.
	 */
	public void setTotalBytes(long totalBytes){
	    this.totalBytes = totalBytes;
	  }
}  // end struct SyncStatistics
