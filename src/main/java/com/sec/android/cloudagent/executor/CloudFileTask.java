/*
 * Wraps a FileUploader so one caller can run it synchronously to get a CloudObject while another
 * can cancel it. A null uploader turns both calls into no-ops, and getCloudObject then returns
 * null.
 */
package com.sec.android.cloudagent.executor;

import com.samsung.scloud.FileUploader;
import com.samsung.scloud.exception.SCloudException;
import com.samsung.scloud.model.DriveItemDetails;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;

public class CloudFileTask {		
	private FileUploader task = null;	
	
	public CloudFileTask(FileUploader task){
		this.task = task;
	}
	
	public void cancel(){
		if(task != null) task.cancel();
	}
	
	public CloudObject getCloudObject() throws CloudException{
		CloudObject cloudObject = null;
		if(task != null){
			try{
				//get item information in sync thread
				DriveItemDetails di = task.execute();
				// A null result from execute leaves the return value null instead of throwing.
				if(di != null) cloudObject = new CloudObject(di);
			}catch(SCloudException e){
				throw CloudExceptionConverter.convert(e);
			}
		}
		return cloudObject;
	}
}
