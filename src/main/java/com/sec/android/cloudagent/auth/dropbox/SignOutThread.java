package com.sec.android.cloudagent.auth.dropbox;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.auth.AuthCallback;
import com.sec.android.cloudagent.exception.CloudException;

class SignInThread extends Thread {
	private final AuthCallback callback;

	SignInThread(DropboxAuthService mainService, AuthCallback callback) {
		this.callback = callback;
	}

	public void run() {
		boolean checkSignedIn = CloudManager.getInstance().requestDeInit();
		try {
			CloudSdkWrapper.stopSync();
		} catch (CloudException e) {
			callback.onFailure(e);
		}
		callback.onSignedOut(checkSignedIn);
	}
}
