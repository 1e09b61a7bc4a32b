/*
 * Runs the interactive Google sign-in that gets an OAuth token for the Drive and user-info scopes.
 * onCreate loads the saved token and the requested account, then calls authorize. authorize asks
 * for a token on that account or, if the account is not on the device, lets the system choose one.
 * The two callback classes store the token through saveAccessToken and end the activity through
 * finishWithResult. I/O failures come back to handleAuthError, which retries authorize up to a
 * limit.
 */
package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.R;
import com.sec.android.cloudagent.auth.AuthManager;

import java.io.IOException;

public final class GDriveAuthActivity extends Activity
{
    /**
     * Holds the current access token in memory, so a 401 can invalidate the exact token that
     * failed.
     */
    GoogleCredential credential = new GoogleCredential();
    GoogleAccountManager googleAccountManager;
    String accountName;
    private ProgressDialog progressDialog;

    /**
     * Counts the authorize retries that handleAuthError makes; onCreate resets it to zero.
     */
    int retryCount;

    private void chooseAccountAndToken()
    {
        AccountManager accountManager = googleAccountManager.getAccountManager();

        // Passing this activity lets the account manager show its own chooser and prompts. The
        // result arrives at AccountAuthCallback, which records the chosen account.
        accountManager.getAuthTokenByFeatures("com.google", "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive", null, this, null, null, new AccountAuthCallback(this), null);
    }

    /**
     * Shows the activity's progress dialog with the specified message.
     *
     * @param message Message the dialog should show.
     */
    private void showProgress(String message)
    {
        progressDialog = ProgressDialog.show(this, null, message, true);
    }

    /** Dismisses any displayed progress dialog. */
    private void dismissProgress()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Gets an authentication token from the selected user account.
     */
    void authorize()
    {
        // A retry calls authorize while the dialog may still be up, so a new dialog is shown only
        // if none is visible.
        if((progressDialog == null) || (!progressDialog.isShowing()))
        {
            showProgress(getString(R.string.in_progress));
        }

        Account account = googleAccountManager.getAccountByName(accountName);
        if(account == null)
        {
            chooseAccountAndToken();
        }
        else
        {
            // With notifyAuthFailure set to true, a step the user must take comes back as an
            // intent in the result, and AuthTokenCallback launches it.
            googleAccountManager.getAccountManager().getAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive", null, true, new AuthTokenCallback(this), null);
        }
    }

    void handleAuthError(IOException e)
    {
        e.printStackTrace();

        // Three retries follow the first attempt: at counts 0, 1 and 2 authorize is called again,
        // and a failure at count 3 reports failure and closes the activity.
        if(retryCount >= 3)
        {
            AuthManager.getInstance().onAuthResult(2, accountName, false);
            finishWithResult(RESULT_CANCELED);
        }
        else
        {
            // A 401 means the token was rejected. It is invalidated in the account manager and
            // dropped from memory and preferences, so the next request cannot get the same cached
            // token back.
            if((e instanceof GoogleJsonResponseException) && (((GoogleJsonResponseException)e).getStatusCode() == 401))
            {
                googleAccountManager.invalidateAuthToken(credential.getAccessToken());

                credential.setAccessToken(null);
                PreferenceHelper.remove("googleCredential", "accessToken");
            }

            retryCount++;
            authorize();
        }
    }

    void saveAccessToken(String accessToken)
    {
        PreferenceHelper.putString("googleCredential", "accessToken", accessToken);

        credential.setAccessToken(accessToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            default:
                return;

            case 0:
                if(resultCode == RESULT_OK)
                {
                    authorize();
                }
                else
                {
                    chooseAccountAndToken();
                }

                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        Logger2.debug("onCreate");
        super.onCreate(bundle); // 안드로이드 거에 "onCreate" 을 호출한다는 뜻.

        accountName = getIntent().getStringExtra("accountName");

        String tokenKey = PreferenceHelper.getString("googleCredential", "accessToken");

        credential.setAccessToken(tokenKey);

        googleAccountManager = new GoogleAccountManager(this);

        retryCount = 0;
        authorize();
    }

    @Override
    protected void onDestroy()
    {
        dismissProgress();
        super.onDestroy();
    }

    void finishWithResult(int resultCode)
    {
        dismissProgress();
        setResult(resultCode);
        finish();
    }
}
