/*
 * Callback through which a provider reports the outcome of an asynchronous sign-out: either a
 * failure or completion with a result flag.
 */
package com.sec.android.cloudagent.auth;

import com.sec.android.cloudagent.exception.CloudException;

public interface AuthCallback
{
    void onFailure(CloudException e);

    void onSignedOut(boolean authenticated);
}
