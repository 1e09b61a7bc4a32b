/*
 * Implements the Dropbox auth provider on top of preferences. The account name, token key and
 * token secret live in the "dropboxCredential" preference group and are read back on every
 * getCredentials call. Sign-in is delegated to DropboxAuthActivity, which writes those values
 * through the static save methods and then reports to onAuthResult. There, a failure wipes the
 * group, and a broadcast announces the outcome either way. SDK errors can null the tokens and post
 * a re-auth notification or relaunch sign-in, and sign-out clears the group before a SignOutThread
 * disconnects the SDK.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.scloud.exception.SCloudException;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.R;
import com.sec.android.cloudagent.auth.AuthCallback;
import com.sec.android.cloudagent.auth.AuthProvider;
import com.sec.android.cloudagent.auth.AuthResult;
import com.sec.android.cloudagent.sync2.SettingsManager;
import com.sec.android.cloudagent.ui.NotificationHelper;

import java.util.HashSet;

public class DropboxAuthService extends AuthProvider {
	private Context context = CloudManager.getInstance().getContext();
	/**
	 * Snapshot taken at construction; it is only used for the vendor in broadcasts, which
	 * getCredentials always sets to 1.
	 */
	private AuthResult credentials = getCredentials();

	public DropboxAuthService(int vendorId) {
		super(vendorId);
		// Restores the SDK session from stored values by rejoining key and secret as key:secret,
		// the form DropboxAuthActivity splits.
		if(isSignedIn()) {
			String[] tokens = credentials.getTokens();
			CloudSdkWrapper.setAccessToken(tokens[0]+":"+tokens[1]);
		}
	}

	public static void saveTokens(String tokenKey, String tokenSecret) {
		PreferenceHelper.putString("dropboxCredential", "dropboxTokenKey", tokenKey);
		PreferenceHelper.putString("dropboxCredential", "dropboxTokenSecret", tokenSecret);
	}

	private void sendSignInBroadcast(String action, boolean result) {
		Intent signinIntent = new Intent(action);
		signinIntent.putExtra("result", result);
		signinIntent.putExtra("storageVender", credentials.getVendor());
		context.sendBroadcast(signinIntent);
	}

	public static void saveAccountName(String accountName) {
		PreferenceHelper.putString("dropboxCredential", "dropboxAccountName", accountName);
	}

	public static String getSavedAccountName() {
		return PreferenceHelper.getString("dropboxCredential", "dropboxAccountName");
	}

	public static String[] getTokens() {
		return new String[] { 
				PreferenceHelper.getString("dropboxCredential", "dropboxTokenKey"),
				PreferenceHelper.getString("dropboxCredential", "dropboxTokenSecret")
		};
	}

	public static void clearDropboxCredential() {
		PreferenceHelper.clear("dropboxCredential");
	}

	private void clearCredentials() {
		clearDropboxCredential();
	}

	@Override
	public void onAuthResult(int vendor, String name, boolean succ) {
		// A failed sign-in wipes the whole credential group, so isSignedIn turns false; the
		// broadcast goes out in both cases, carrying the result flag.
		if(!succ) {
			clearCredentials();
			Logger2.error("Sign in failed !");
		}
		sendSignInBroadcast("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN", succ);

		SettingsManager.sendCloudStatus();
	}

	@Override
	public void onError(SCloudException e) {
		String cause = e.getExceptionCause();
		if (cause != null) {
			if (cause.equals("server token expired")) {
				// Null tokens make isSignedIn false while the account name is kept, and the
				// notification offers re-authentication.
				saveTokens(null, null);
				showAuthNotification();
			} else if (cause.equals("server account info changed")) {
				// Reads fresh preferences rather than the constructor snapshot, so the currently
				// saved name is used.
				String name = getCredentials().getAccountName();
				startAuthWithAccount(name);
			}
		}
	}

	@Override
	public void startSignOut(AuthCallback callback) {
		// Local credentials are cleared synchronously, before the SDK sign-out runs on its own
		// thread.
		clearCredentials();
		new SignOutThread(this, callback).start();
	}

	@Override
	public void sendToken(String packageName) {
		AuthResult cred = getCredentials();
		String[] tokens = cred.getTokens();
		Intent i = new Intent("com.sec.android.cloudagent.ACTION_RESPONSE_TOKEN");
		// With no package name nothing is sent; the token broadcast only ever goes to an explicit
		// package.
		if(packageName==null) {
			Logger2.debug("Package name is null!!!");
			return;
		}
		i.setPackage(packageName);
		i.putExtra("storageVender", 1);
		i.putExtra("com.sec.android.cloudagent.dropbox.credential.name", cred.getAccountName());
		i.putExtra("com.sec.android.cloudagent.dropbox.credential.tokenkey", tokens[0]);
		i.putExtra("com.sec.android.cloudagent.dropbox.credential.tokensecret", tokens[1]);
		context.sendBroadcast(i);
	}

	@Override
	public void startSignIn() {
		// Three outcomes. If the app is missing, dialog 20001 is shown, but only when the app
		// store package is present. If the app is disabled, dialog 20002 is shown. Otherwise the
		// auth activity is launched.
		if(!isPackageInstalled("com.dropbox.android")) {
			if(isSamsungAppsInstalled()) {
				NotificationHelper.getInstance().showDialog(20001);
			} else {
				Logger2.error("Samsung Apps is needed");
			}
		} else if(!isPackageEnabled("com.dropbox.android")) {
			NotificationHelper.getInstance().showDialog(20002);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, DropboxAuthActivity.class);
			// NEW_TASK is needed whenever startActivity is called from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("requestSignIn", true);
			context.startActivity(intent);
		}
	}

	public void startAuthWithAccount(String accountName) {
		Intent intent = new Intent();
		intent.setClass(context, DropboxAuthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("accountName", accountName);
		intent.putExtra("requestSignIn", true);
		context.startActivity(intent);
	}

	@Override
	public void signOut() {
	}

	@Override
	public AuthResult getCredentials() {
		// Built fresh from preferences on each call, with the vendor fixed at 1. The scope set
		// holds only the account name, and entries may be null when nothing is stored.
		String accountName = getSavedAccountName();
		String[] tokens = getTokens();
		HashSet<String> scopes = new HashSet<String>();
		scopes.add(accountName);
		return new AuthResult(1, accountName, scopes, tokens, null);
	}

	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	@Override
	public boolean isSignedIn() {
		AuthResult cred = getCredentials();
		// Signed in means both an account name and a token key are stored; the secret is not
		// checked.
		return cred.getAccountName() != null && cred.getTokens()[0] != null;
	}

	public boolean isPackageEnabled(String packagename) {
		boolean enabled = false;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packagename, 0);
			enabled = info.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}

	@Override
	public boolean isAvailable() {
		boolean available = false;
		AuthResult cred = getCredentials();
		// Available only when the first device account of the Dropbox type matches the stored
		// name; a match also pushes the cloud status.
		if(getAccountName() != null && getAccountName().equals(cred.getAccountName())) {
			available = true;
			SettingsManager.sendCloudStatus();
		}
		return available;
	}

	@Override
	public String getAccountName() {
		AccountManager manager = AccountManager.get(context);
		Account[] dropboxAccount = manager.getAccountsByType("com.dropbox.android.account");
		// With several accounts of this type, only the first one returned is used.
		if(dropboxAccount.length > 0) {
			return dropboxAccount[0].name;
		}
		return null;
	}

	public Intent createAuthIntent() {
		Intent intent = new Intent();
		// Action-only intent carried by the re-auth notification; requestSignIn makes the auth
		// activity skip its first resume.
		intent.setAction("com.sec.android.cloudagent.DROPBOX_AUTH");
		intent.putExtra("requestSignIn",true);
		return intent;
	}

	public void showAuthNotification() {
		Intent intent = createAuthIntent();
		NotificationHelper.getInstance().showAuthFailure(R.string.vendor_dropbox, intent, R.drawable.dropbox_icon);
	}

	public boolean isSamsungAppsInstalled() {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		boolean installed = true;
		try {
			// Only a NameNotFoundException makes the result false.
			pm.getPackageInfo("com.sec.android.app.samsungapps", 0);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
