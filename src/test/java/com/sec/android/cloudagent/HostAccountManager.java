package com.sec.android.cloudagent;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The host's account chooser, which Robolectric's account manager lacks: it picks the device's
 * only account of the type, as the chooser does when there is one, and asks for its token.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // Needs at least one account of the type, or indexing throws. The features and
        // addAccountOptions are ignored.
        Account account = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(accountType)[0];
        return getAuthToken(account, authTokenType, getAuthTokenOptions, activity, callback, handler);
    }
}
