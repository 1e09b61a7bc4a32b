/*
 * Handles the token request that GDriveAuthActivity makes for an account already on the device.
 * The result holds either an intent for a step the user must take or a token. The intent is
 * launched with request code 0, so onActivityResult calls authorize again. A token is saved and
 * reported as success, and the activity then closes. Errors close the activity as cancelled,
 * except an IOException, which goes to handleAuthError for a retry.
 */
package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.cloudagent.auth.AuthManager;

import java.io.IOException;

class AuthTokenCallback implements AccountManagerCallback<Bundle>
{
    final GDriveAuthActivity activity;
    AuthTokenCallback(GDriveAuthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future)
    {
        try
        {
            Bundle result = future.getResult();
            if(result.containsKey(AccountManager.KEY_INTENT))
            {
                Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                // FLAG_ACTIVITY_NEW_TASK is cleared because startActivityForResult on a new-task
                // launch returns RESULT_CANCELED at once instead of waiting for the user.
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 is the only code that onActivityResult acts on.
                activity.startActivityForResult(intent, 0);
            }
            else if(result.containsKey(AccountManager.KEY_AUTHTOKEN))
            {
                String tokenKey = result.getString(AccountManager.KEY_AUTHTOKEN);

                activity.saveAccessToken(tokenKey);
                AuthManager.getInstance().onAuthResult(2, activity.accountName, true);
                activity.finishWithResult(Activity.RESULT_OK);
            }
        }
        catch(OperationCanceledException e)
        {
            AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            e.printStackTrace();
            activity.finishWithResult(Activity.RESULT_CANCELED);
        }
        catch(AuthenticatorException e)
        {
            AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            e.printStackTrace();
            activity.finishWithResult(Activity.RESULT_CANCELED);
        }
        catch(IOException e)
        {
            activity.handleAuthError(e);
        }
        catch(Exception e)
        {
        	AuthManager.getInstance().onAuthResult(2, activity.accountName, false);
            e.printStackTrace();
            activity.finishWithResult(Activity.RESULT_CANCELED);
        }
    }
}
