/*
 * Base for one authentication backend, identified by the integer id it is given at construction.
 * AuthManager keys its registry by that id and calls these hooks for sign-in, sign-out, token
 * delivery, credentials, availability checks and error reporting.
 */
package com.sec.android.cloudagent.auth;

import com.samsung.scloud.exception.SCloudException;

public abstract class AuthProvider
{
    protected int providerId = 0;

    public AuthProvider(int providerType)
    {
        this.providerId = providerType;
    }

    public int getProviderId()
    {
        return providerId;
    }

    public abstract boolean isAvailable();

    public abstract void sendToken(String packageName);

    public abstract String getAccountName();

    /**
     * The callback is how AuthManager learns that the asynchronous sign-out has finished or
     * failed.
     */
    public abstract void startSignOut(AuthCallback callback);

    public abstract AuthResult getCredentials();

    public abstract void startSignIn();

    public abstract boolean isSignedIn();

    public abstract void signOut();

    /**
     * AuthManager passes its vendor id here as the code.
     */
    public abstract void onAuthResult(int code, String data, boolean result);

    public abstract void onError(SCloudException e);

}
