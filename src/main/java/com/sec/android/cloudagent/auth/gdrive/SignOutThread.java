package com.sec.android.cloudagent.auth.gdrive;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.auth.AuthCallback;

class SignInCheckThread extends Thread
{
	final GDriveAuthProvider provider;

    private final AuthCallback callback;

    SignInCheckThread(GDriveAuthProvider googledrivelogout, AuthCallback authcallback)
    {
        provider = googledrivelogout;
        callback = authcallback;
    }

    @Override
    public void run()
    {
        boolean flag = CloudManager.getInstance().requestDeInit();
        if(flag)
        {
            provider.invalidateToken();
        }

        callback.onSignedOut(flag);
    }
}
