/*
 * Acts as the Google Drive sign-in provider, keeping the current account name and access token in
 * the googleCredential preferences. Sign-in and re-authentication open GDriveAuthActivity.
 * onAuthResult reinitializes CloudManager, requests a sync and broadcasts the outcome. Sign-out
 * runs on a SignOutThread. getCredentials rebuilds an AuthResult from preferences and the device's
 * Google accounts on every call, and the other methods read state through it.
 */
package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.samsung.scloud.exception.SCloudException;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.R;
import com.sec.android.cloudagent.auth.AuthCallback;
import com.sec.android.cloudagent.auth.AuthProvider;
import com.sec.android.cloudagent.auth.AuthResult;
import com.sec.android.cloudagent.sync2.SettingsManager;
import com.sec.android.cloudagent.ui.NotificationHelper;

import java.util.HashSet;

public class GDriveAuthProvider extends AuthProvider {
	private Context mContext;
	private AuthResult mAuthResult;

	/**
	 * Both actions add the vendor of the AuthResult cached at construction. If reading it throws,
	 * the broadcast still goes out with result forced to false.
	 */
	private void broadcastResult(String action, boolean result){
		Intent intent = new Intent(action);
		intent.putExtra("result", result);

		try {
			if(action.equals("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN")){
				intent.putExtra("storageVender", mAuthResult.getVendor());
			}
			else if(action.equals("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT")){
				intent.putExtra("storageVender", mAuthResult.getVendor());
			}

		} catch (Exception e) {
			e.printStackTrace();
			intent.putExtra("result", false);
		}

		mContext.sendBroadcast(intent);
	}

	public GDriveAuthProvider(int vendorId) {super(vendorId);}

	{
		// Runs after the superclass constructor. mContext must be set first, because
		// getCredentials uses it to reach the account manager.
		mContext = CloudManager.getInstance().getContext();
		mAuthResult = getCredentials();
	}

	/**
	 * Invalidates the stored token with the account manager when there is one, then clears the
	 * googleCredential preference group.
	 */
	final void invalidateToken() {
		AccountManager manager = AccountManager.get(mContext);
		String token = getCredentials().getTokens()[0] ;
		if (token != null) {
			manager.invalidateAuthToken("com.google", token);
		}
		PreferenceHelper.clear("googleCredential");
	}

    /**
     * On success the account becomes current. If a different account was stored, CloudManager is
     * initialized only after requestDeInit returns true; a first or repeated sign-in initializes
     * directly. For example, stored "a" and new "b" go through requestDeInit, while stored null
     * and new "b" do not. On failure the token is dropped. Both cases broadcast the result.
     */
    @Override
	public void onAuthResult(int type, String account, boolean authSucceed) {
        if(authSucceed) {

        	String curAccount = PreferenceHelper.getString("googleCredential", "curAccountName");
        	PreferenceHelper.putString("googleCredential", "curAccountName", account);

        	if(curAccount != null && !curAccount.equals(account)) {
		        if (CloudManager.getInstance().requestDeInit()) {
			        CloudManager.getInstance().initialize(mContext);
		        }
	        } else {
		        //Do not request DeInit when account exist.
		        CloudManager.getInstance().initialize(mContext);
	        }
            CloudManager.getInstance().requestSync();
        } else {
			invalidateToken();
            Logger2.error("Sign in failed !");
        }
        broadcastResult("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN", authSucceed);

        SettingsManager.sendCloudStatus();
    }

	@Override
	public void onError(SCloudException error) {
		// An expired token is invalidated and removed, but curAccountName is kept. isSignedIn then
		// turns false, and the notification leads back to the sign-in activity. Any other cause is
		// ignored.
		if (error.getExceptionCause().equals("server token expired")) {
			// drop the expired token and ask the user to sign in again
	        AccountManager manager = AccountManager.get(mContext);
	        String token = getCredentials().getTokens()[0] ;

	        if (token != null) {
		        manager.invalidateAuthToken("com.google", token);
	        }
	        PreferenceHelper.remove("googleCredential", "accessToken");
			showReauthNotification();
		} else if(error.getExceptionCause().equals("server account info changed")){
			String accountName = getCredentials().getAccountName();
			// Reopens the sign-in activity for the stored account, so authorize requests a new
			// token for it directly if the account is still on the device.
			launchWithAccount(accountName);
		}
	}

	@Override
	public void startSignOut(AuthCallback callback) { new SignOutThread(this, callback).start(); }

	/**
	 * Sends nothing unless signed in. setPackage limits delivery of the account name and token to
	 * the named app.
	 */
	@Override
	public void sendToken(String packageName) {
		if(isSignedIn()) {
			AuthResult authResult = getCredentials();
			String tokens[] = authResult.getTokens();

			Intent intent = new Intent("com.sec.android.cloudagent.ACTION_RESPONSE_TOKEN");

			if(packageName == null) {
				Logger2.warn("Package name is null!!!");
				return;
			}

			intent.setPackage(packageName);
			intent.putExtra("com.sec.android.cloudagent.dropbox.credential.name", authResult.getAccountName());
			intent.putExtra("com.sec.android.cloudagent.dropbox.credential.tokenkey", tokens[0]);

			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void startSignIn() {
		Intent intent = createActivityIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // startActivity 를 호출하려면 이런 코드가 필요하다.
		mContext.startActivity(intent);
	}

	public void launchWithAccount(String accountName) {
		Intent intent = createActivityIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // startActivity 를 호출하려면 이런 코드가 필요하다.
		intent.putExtra("accountName", accountName);
		mContext.startActivity(intent);
	}

	@Override
	public void signOut() {
	}

	@Override
	public boolean isSignedIn() {
		// Both the stored account name and the stored token must be present.
		return getCredentials().getAccountName() != null && getCredentials().getTokens()[0] != null;
	}

	/**
	 * With no stored account this returns true. Otherwise it returns true only if that name is
	 * among the device's Google accounts. For example, stored "c" with device accounts "a" and "b"
	 * returns false, without sending the cloud status.
	 */
	@Override
	public boolean isAvailable() {
		AccountManager manager = AccountManager.get(mContext);
		Account[] accounts = manager.getAccountsByType("com.google");
		AuthResult authResult = getCredentials();
		if(authResult.getAccountName() != null) {
			for (Account account : accounts) {
				if (authResult.getAccountName().equals(account.name)) {
					SettingsManager.sendCloudStatus();
					return true;
				}
			}
			return false;
		}
		SettingsManager.sendCloudStatus();
		return true;
	}

	/**
	 * Returns the first Google account on the device, not the stored current account, or null when
	 * the device has none.
	 */
	@Override
	public String getAccountName() {
		AccountManager manager = AccountManager.get(mContext);
		Account account[] =manager.getAccountsByType("com.google");
		if(account.length>0) return account[0].name;
		return null;
	}

	@Override
	public AuthResult getCredentials() {
        String tokens[] = new String[2];

        AccountManager mgr = AccountManager.get(mContext);
        Account[] accounts = mgr.getAccountsByType("com.google");
        HashSet<String> accountNames = new HashSet<String>(); // return 시에 사용하기 위해서
        for (Account account : accounts) {
        	accountNames.add(account.name);
        }

        String accountName = PreferenceHelper.getString("googleCredential", "curAccountName");
        String accessToken = PreferenceHelper.getString("googleCredential", "accessToken");

        // Only the first slot is filled; the second stays null. accountNames lists every Google
        // account on the device, whichever one is current.
        tokens[0] = accessToken;

		return new AuthResult(2, accountName, accountNames, tokens, null);
	}

    public Intent createActivityIntent() {
        Intent i = new Intent();
        i.setClass(mContext, GDriveAuthActivity.class);
        return i;
    }

    public void showReauthNotification() {
    	Intent intent = createActivityIntent();
        NotificationHelper.getInstance().showAuthFailure(R.string.vendor_googledrive, intent, R.drawable.dropbox_icon);
    }
}
