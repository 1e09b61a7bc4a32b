/*
 * Performs SDK sign-out off the calling thread: it first asks CloudManager to de-initialize, then
 * signs out of the SDK. onSignedOut gets the de-init result even after a CloudException was
 * reported through onFailure.
 */
package com.sec.android.cloudagent.auth.dropbox;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.auth.AuthCallback;
import com.sec.android.cloudagent.exception.CloudException;

class SignOutThread extends Thread {
	private final AuthCallback callback;

	SignOutThread(DropboxAuthService mainService, AuthCallback callback) {
		this.callback = callback;
	}

	public void run() {
		boolean deInitialized = CloudManager.getInstance().requestDeInit();
		try {
			CloudSdkWrapper.signOut();
		} catch (CloudException e) {
			callback.onFailure(e);
		}
		callback.onSignedOut(deInitialized);
	}
}
