// Stand-in for Google's API client library (its shrunk names are not served by any registry):
// the Google account helper over android.accounts.AccountManager.
package com.google.api.client.googleapis.a.a.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class a {
    private final AccountManager manager;

    public a(Context context) {
        manager = AccountManager.get(context);
    }

    public AccountManager a() {
        return manager;
    }

    /** The Google account of that name, or null. */
    public Account a(String name) {
        for (Account account : manager.getAccountsByType("com.google")) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** Invalidates the token. */
    public void b(String token) {
        manager.invalidateAuthToken("com.google", token);
    }
}
