/*
 * Runs the interactive Dropbox sign-in. On creation it first makes sure storage permissions are
 * granted; when they are not, it hands off to PermissionsReqeustActivity and finishes itself. With
 * permissions in place it asks CloudSdkWrapper to connect, which takes the user into the SDK
 * sign-in flow, and it judges the outcome on the following resume. On success it splits the SDK
 * token into key and secret, stores them with the account name through DropboxAuthService, and
 * reports to AuthManager. On any failure it reports failure and finishes with result 7.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.sync.SyncManager;

public class DropboxAuthActivity extends Activity {

	/**
	 * Set from the requestSignIn extra; it makes onResume ignore the resume that follows onCreate,
	 * so the result is only checked after the user comes back from the SDK sign-in screen.
	 */
	private boolean signInRequested;
	private String accountName;

	private void finishWithResult(int result) {
		setResult(result);
		finish();
	}

	private void startPermissionRequest(String[] permissions) {
		Intent permissionIntent = new Intent(this, PermissionsReqeustActivity.class);
		// Expects the launching intent to carry extras. The original intent travels along so
		// PermissionsReqeustActivity can relaunch this activity once permissions are granted.
		boolean startSamsungCloud = getIntent().getExtras().getBoolean("startSamsungCloud");
		permissionIntent.putExtra("previous_intent", getIntent());
		permissionIntent.putExtra("permission_list", permissions);
		permissionIntent.putExtra("startSamsungCloud", startSamsungCloud);
		permissionIntent.putExtra("RequestSigin", getIntent().getBooleanExtra("requestSignIn", false));
		permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(permissionIntent);
		overridePendingTransition(0, 0);
	}

	private boolean checkRequiredPermissions() {
		boolean permissionsSatisfied = false;
		if(!CloudUtils.hasPermissions(this, CloudUtils.STORAGE_PERMISSIONS)) {
			Logger2.info("CheckRequiredPermission return false!");
			startPermissionRequest(CloudUtils.STORAGE_PERMISSIONS);
		} else {
			Logger2.info("CheckRequiredPermission return true!");
			permissionsSatisfied = true;
		}
		return permissionsSatisfied;
	}

	private void notifyAuthFailure() {
		AuthManager.getInstance().onAuthResult(1, accountName, false);
		finishWithResult(7);
	}

	public boolean isSignedIn() {
		boolean signedIn = false;
		try {
			signedIn = CloudSdkWrapper.isSignedIn();
		} catch (CloudException e) {
			e.printStackTrace();
		}
		return signedIn;
	}

	void startSignIn() {
		try {
			CloudSdkWrapper.connectSdk(this);
		} catch (CloudException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.info("onCreate");
		// When permissions are missing, the request activity has already been started, so this
		// instance just finishes.
		if(!checkRequiredPermissions()) {
			super.onCreate(savedInstanceState);
			finish();

		} else {
			super.onCreate(savedInstanceState);
			signInRequested = getIntent().getBooleanExtra("requestSignIn", false);
			Logger2.log("TAG", "CREATE ACTIVITY");
			startSignIn();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		Logger2.info("DropAuthActivity : onResume");
		if(signInRequested) {
			signInRequested = false;
			return;
		}

		if(isSignedIn()) {
			Logger2.info("Authentication successful");
			String authToken = null;
			try {
				CloudSdkWrapper.resetSession();
				authToken = CloudSdkWrapper.getAuthToken();
			} catch (CloudException e) {
				Logger2.error("Couldn't authenticate with Dropbox : " + e.getLocalizedMessage());
				notifyAuthFailure();
				return;
			}
			if(authToken != null) {
				// The token has the form key:secret, e.g. "abc:xyz" gives key "abc" and secret
				// "xyz"; DropboxAuthService rejoins them with a colon.
				String[] credentials = authToken.split(":");
				String tokenKey = credentials[0];
				String tokenSecret = credentials[1];

				accountName = AuthManager.getInstance().getAccountName();
				String savedAccount = DropboxAuthService.getSavedAccountName();
				// A first-time or different account invalidates stored sync positions, so they are
				// reset before the new name is saved.
				if(savedAccount == null || !savedAccount.equals(accountName)) {
					Logger2.info("Clearing lastSyncID");
					SyncManager.getInstance().resetSyncIds();
				}

				DropboxAuthService.saveAccountName(accountName);
				DropboxAuthService.saveTokens(tokenKey, tokenSecret);
				AuthManager.getInstance().onAuthResult(1, accountName, true);
				finishWithResult(RESULT_OK);
			} else {
				Logger2.error("authToken is null !!! ");
				notifyAuthFailure();
			}
		} else {
			Logger2.error("Authentication failed !!!");
			notifyAuthFailure();
		}
	}
}
