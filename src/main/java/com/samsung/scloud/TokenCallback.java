/*
 * Receives the account manager's token result for SCloudClient.refreshAccessToken and reports it
 * back through the owner's fields. An intent in the bundle sets accountChanged, and a token is
 * stored through setAccessToken. It counts down the owner's refreshLatch on both the normal and
 * the exception path, which releases the waiting refresh.
 */
package com.samsung.scloud;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.util.Log;

class TokenCallback implements AccountManagerCallback {
	final SCloudClient owner;

	TokenCallback(SCloudClient owner) {
		this.owner = owner;

	}

	@Override
	public void run(AccountManagerFuture future) {
		Bundle bundle;
		try {
			bundle = (Bundle) future.getResult();

			if (bundle.containsKey(AccountManager.KEY_INTENT)) {

				// user interaction required: the account info changed
				owner.accountChanged = true;
				Log.i("SCLOUD_SDK", "Account info changed ...");

			} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {

				owner.accountChanged = false;
				owner.setAccessToken(bundle
						.getString(AccountManager.KEY_AUTHTOKEN));
				Log.i("SCLOUD_SDK", "after retry get access token ...");

			}

			owner.refreshLatch.countDown();

		} catch (Exception e) {
			Log.e("SCLOUD_SDK", e.getMessage(), e);
			owner.refreshLatch.countDown();
		}

	};
}
