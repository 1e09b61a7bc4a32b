/*
 * Receives the result of the account-chooser token request that GDriveAuthActivity makes when it
 * knows no usable account. On success it records the chosen account name, saves the token, reports
 * success to AuthManager and closes the activity with RESULT_OK. Cancellation or an authenticator
 * failure reports failure and closes the activity as cancelled. An IOException goes back to the
 * activity's retry logic.
 */
package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import com.sec.android.cloudagent.auth.AuthManager;

import java.io.IOException;

class AccountAuthCallback implements AccountManagerCallback<Bundle>
{
    final GDriveAuthActivity activity;

    AccountAuthCallback(GDriveAuthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future)
    {
        try
        {
            // The future is already complete when the callback runs, so getResult returns at once.
            Bundle result = future.getResult();

            // Set before onAuthResult so that the success report names the newly chosen account.
            activity.accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);

            String tokenKey = result.getString(AccountManager.KEY_AUTHTOKEN);

            activity.saveAccessToken(tokenKey);
            AuthManager.getInstance().onAuthResult(2, activity.accountName, true);
            activity.finishWithResult(Activity.RESULT_OK);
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
            e.printStackTrace();
            activity.finishWithResult(Activity.RESULT_CANCELED);
        }
    }
}
