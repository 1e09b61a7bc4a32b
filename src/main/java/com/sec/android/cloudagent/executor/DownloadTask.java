/*
 * Wraps a FileDownloader. start runs the download and rethrows any SCloudException as a
 * CloudException, and cancel asks the downloader to stop and logs whether it reported success.
 * Both calls do nothing when the downloader is null.
 */
package com.sec.android.cloudagent.executor;

import com.samsung.scloud.FileDownloader;
import com.samsung.scloud.exception.SCloudException;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;

public class DownloadTask {		
	private FileDownloader download = null;
	public DownloadTask(FileDownloader download){
		this.download = download;		
	}
	public void cancel(){
		if(download != null){
			Logger2.debug("instance is not null!");
			boolean bCancel =download.cancel();
			Logger2.debug("Download Cancel result ="+bCancel );
		} 
	}
	public void start() throws CloudException{
		if(download != null){
			try {
				download.execute();
			} catch (SCloudException e) {
				// convert SCloudException to CloudException
				throw CloudExceptionConverter.convert(e);
			}
		}		
	}
		

}
