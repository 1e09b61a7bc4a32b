/*
 * AuthCallback that AuthManager.signOut passes to a provider's sign-out. On completion it
 * broadcasts the account-signed-out intent carrying the result and provider id; on failure it only
 * prints the stack trace.
 */
package com.sec.android.cloudagent.auth;

import android.content.Intent;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.exception.CloudException;

class SignOutListener implements AuthCallback
{
    final AuthManager manager;
    private final int storageVendor;

    SignOutListener(AuthManager authManager, int storageVendor)
    {
        this.manager = authManager;
        this.storageVendor = storageVendor;
    }

    @Override
    public void onFailure(CloudException e)
    {
        e.printStackTrace();
    }

    @Override
    public void onSignedOut(boolean result)
    {

        Intent i = new Intent("com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT");
        i.putExtra("result", result);
        // Receivers must read the provider id under this exact key, "storageVender".
        i.putExtra("storageVender", storageVendor);
        MediaStoreHelper.sendBroadcastIntent(i);
        Logger2.log("CloudAgent Signed out !");
    }
}
