// Stand-in for the Dropbox client library's Android sign-in session (not served by any registry).
// Sign-in is not rebuilt: after startAuthentication it reports success when the device holds a
// Dropbox account, and finishing it makes a key/secret token pair and installs it.
package com.dropbox.client2.android;

import android.accounts.AccountManager;
import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession extends com.dropbox.client2.session.AbstractSession {
    private Context context = null;

    public AndroidAuthSession(AppKeyPair appKeys, Session.AccessType accessType) {
        super(appKeys, accessType);
    }

    /** Starts authentication. */
    public void startAuthentication(Context context) {
        // This only keeps the application context; the library's version starts its sign-in
        // activity.
        this.context = context.getApplicationContext();
    }

    /** Whether the started authentication succeeded. */
    public boolean authenticationSuccessful() {
        return context != null
                && AccountManager.get(context).getAccountsByType("com.dropbox.android.account").length > 0;
    }

    /** Finishes authentication, installing a new token pair. */
    public void finishAuthentication() {
        if (!authenticationSuccessful()) {
            throw new IllegalStateException("authentication not completed");
        }
        setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", "")));
    }
}
