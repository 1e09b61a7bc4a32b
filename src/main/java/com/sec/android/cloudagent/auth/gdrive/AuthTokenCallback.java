package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.cloudagent.auth.AuthManager;

import java.io.IOException;

class AuthTokenCallback implements AccountManagerCallback
{
    final GDriveAuthActivity activity;
    AuthTokenCallback(GDriveAuthActivity gdriveauthactivity)
    {
        activity = gdriveauthactivity;
    }

    @Override
    public void run(AccountManagerFuture accountmanagerfuture)
    {
        try
        {
            Bundle bundleobj = (Bundle)accountmanagerfuture.getResult();
            if(bundleobj.containsKey("intent"))
            {
                Intent intentobj = (Intent)bundleobj.getParcelable("intent");
                intentobj.setFlags(intentobj.getFlags() & 0xefffffff);

                activity.startActivityForResult(intentobj, 0);
            }
            else if(bundleobj.containsKey("authtoken"))
            {
                String tokenKey = bundleobj.getString("authtoken");

                activity.saveAccessToken(tokenKey);
                AuthManager.getInstance().onAuthResult(2, activity.accountName, true);
                activity.finishWithResult(-1);
            }
        }
        catch(OperationCanceledException operationcanceledexception)
        {
            AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            operationcanceledexception.printStackTrace();
            activity.finishWithResult(0);
        }
        catch(AuthenticatorException authenticatorexception)
        {
            AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            authenticatorexception.printStackTrace();
            activity.finishWithResult(0);
        }
        catch(IOException ioexception)
        {
            activity.handleAuthError(ioexception);
        }
        catch(Exception exception)
        {
        	AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            exception.printStackTrace();
            activity.finishWithResult(0);
        }
    }
}
