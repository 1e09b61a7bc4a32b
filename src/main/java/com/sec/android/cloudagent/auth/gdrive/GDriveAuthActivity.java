package com.sec.android.cloudagent.auth.gdrive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.R;
import com.sec.android.cloudagent.auth.AuthManager;

import java.io.IOException;

public final class GDriveAuthActivity extends Activity
{
    com.google.api.client.googleapis.auth.a.a credential = new com.google.api.client.googleapis.auth.a.a();
    com.google.api.client.googleapis.a.a.a.a driveClient;
    String accountName;
    private ProgressDialog progressDialog;

    int retryCount;

    private void chooseAccountAndToken()
    {
        com.google.api.client.googleapis.a.a.a.a driveclientobj = driveClient;
        AccountManager accountmanagerobj = (AccountManager)driveclientobj.a();

        accountmanagerobj.getAuthTokenByFeatures("com.google", "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive", null, this, null, null, new AccountAuthCallback(this), null);
    }

    /**
     * Shows the activity's progress dialog with the specified message.
     *
     * @param s Message the dialog should show.
     */
    private void showProgress(String s)
    {
        progressDialog = ProgressDialog.show(this, null, s, true);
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
        if((progressDialog == null) || (!progressDialog.isShowing()))
        {
            showProgress((String)getText(R.string.in_progress));
        }

        Account account = driveClient.a(accountName);
        if(account == null)
        {
            chooseAccountAndToken();
        }
        else
        {
            driveClient.a().getAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive", null, true, new AuthTokenCallback(this), null);
        }
    }

    void handleAuthError(IOException ioexception)
    {
        ioexception.printStackTrace();

        if(retryCount >= 3)
        {
            AuthManager.getInstance().onAuthResult(2, accountName, false);
            finishWithResult(0);
        }
        else
        {
            if((ioexception instanceof GoogleJsonResponseException) && (((GoogleJsonResponseException)ioexception).getStatusCode() == 401))
            {
                com.google.api.client.googleapis.auth.a.a gdataCredentialobj = credential;
                String tempAccounrName = gdataCredentialobj.a();

                driveClient.b(tempAccounrName);

                gdataCredentialobj.c((String) null);
                PreferenceHelper.remove("googleCredential", "accessToken");
            }

            retryCount++;
            authorize();
        }
    }

    void saveAccessToken(String ss)
    {
        PreferenceHelper.putString("googleCredential", "accessToken", ss);

        com.google.api.client.googleapis.auth.a.a gdataCredentialobj = credential;
        gdataCredentialobj.c(ss);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);

        switch(i)
        {
            default:
                return;

            case 0:
                if(j == -1)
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

        credential.c(tokenKey);

        driveClient = new com.google.api.client.googleapis.a.a.a.a(this);

        retryCount = 0;
        authorize();
    }

    @Override
    protected void onDestroy()
    {
        dismissProgress();
        super.onDestroy();
    }

    void finishWithResult(int i)
    {
        dismissProgress();
        setResult(i);
        finish();
    }
}
