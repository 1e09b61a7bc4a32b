/*
 * Allows an upload only when auto-upload is on and the task's local file is between 1 byte and 2
 * GiB. checkConditions adds the shared network, power and storage checks.
 */
package com.sec.android.cloudagent.policy;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.request.LocalPathTask;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;

public class FileSizePolicy implements SyncPolicy {
	static private FileSizePolicy instance = null;
	
	private FileSizePolicy(){
		
	}
	
	public static FileSizePolicy getInstance() {
		if(instance== null){
			instance = new FileSizePolicy();
		}		
		return instance;
	}
	
	private boolean isFileSizeOk(String path){
		
		File f = new File(path);
		Logger2.info("Requested File size() = " + f.length() );
		// empty files and files above 2 GB are not synced
		if(f.length() > 2147483648L || f.length() == 0){
			// Boundary: 2147483648 bytes (exactly 2 GiB) passes and 2147483649 fails. A missing
			// file also reports length 0 and is rejected.
			return false;
		}
		
        return true;
	}
	
	private boolean isFileReady(){
		return true;
	}

	@Override
	public boolean isSyncAllowed(Task request) {
		
		if(!SettingsManager.getInstance().isAutoUpload()){
			return false;
		}
		
		// Callers must pass a LocalPathTask; any other Task makes this cast throw
		// ClassCastException.
		LocalPathTask localPathTask = (LocalPathTask) request;
		
		return isFileSizeOk(localPathTask.getLocalPath());
	}
	
	@Override
	public boolean checkConditions() {
		return SyncConditions.checkConditions() 
				&& isFileReady();
	}

}
