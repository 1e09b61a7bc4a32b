/*
 * Signs out off the calling thread. The token is invalidated only when CloudManager agrees to
 * deinitialize, and the callback gets that outcome either way.
 */
package com.sec.android.cloudagent.auth.gdrive;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.auth.AuthCallback;

class SignOutThread extends Thread
{
	final GDriveAuthProvider provider;

    private final AuthCallback callback;

    SignOutThread(GDriveAuthProvider provider, AuthCallback callback)
    {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        boolean deInitialized = CloudManager.getInstance().requestDeInit();
        if(deInitialized)
        {
            provider.invalidateToken();
        }

        callback.onSignedOut(deInitialized);
    }
}
