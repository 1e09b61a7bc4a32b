// Stand-in for Google's API client library (which can't be had here):
// the Google account helper over android.accounts.AccountManager.
package com.google.api.client.googleapis.extensions.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleAccountManager {
    private final AccountManager manager;

    public GoogleAccountManager(Context context) {
        manager = AccountManager.get(context);
    }

    public AccountManager getAccountManager() {
        return manager;
    }

    /** The Google account of that name, or null. */
    public Account getAccountByName(String name) {
        for (Account account : manager.getAccountsByType("com.google")) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** Invalidates the token. */
    public void invalidateAuthToken(String token) {
        manager.invalidateAuthToken("com.google", token);
    }
}
