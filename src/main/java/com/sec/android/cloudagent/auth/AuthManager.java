/*
 * Singleton registry that maps integer provider ids to AuthProvider instances and routes sign-in,
 * sign-out, token, credential and error calls to the matching one. Providers 2 and 1 are
 * registered once in the constructor. Sign-out first stops background polling and observers, then
 * starts an asynchronous sign-out reported through a SignOutListener. A successful auth result
 * re-initialises CloudManager and requests a sync. Each lookup dereferences the map entry
 * directly, so callers must pass a registered id.
 */
package com.sec.android.cloudagent.auth;

import android.content.Context;

import com.samsung.scloud.exception.SCloudException;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.auth.dropbox.DropboxAuthService;
import com.sec.android.cloudagent.auth.gdrive.GDriveAuthProvider;
import com.sec.android.cloudagent.detector.SmartDetector;
import com.sec.android.cloudagent.push.PushPollService;

import java.util.HashMap;

public class AuthManager
{
    private static AuthManager instance;
    private HashMap<Integer, AuthProvider> providers = new HashMap<Integer, AuthProvider>();
    /**
     * The context is taken from CloudManager when the singleton is first built, so CloudManager
     * must already hold one by then.
     */
    private Context context = CloudManager.getInstance().getContext();

    private AuthManager()
    {
        providers.clear();
        registerProviders();
    }

    public static AuthManager getInstance()
    {
        // Built lazily on the first call and reused afterwards.
        if (instance != null)
        {
            return instance;
        }
        instance = new AuthManager();
        return instance;
    }


    /**
     * Action codes: 1 starts sign-in, 2 starts a sign-out that reports to a SignOutListener, 3 signs
     * out. An unregistered provider id makes the lookup null and the call throws.
     */
    private void dispatchAction(int provider, int action)
    {
        AuthProvider authProvider = providers.get(provider);
        // Any other action code does nothing.
        switch (action)
        {
            case 1:
                authProvider.startSignIn();
                break;

            case 2:
                authProvider.startSignOut(new SignOutListener(this, provider));
                break;

            case 3:
                authProvider.signOut();
                break;
        }
    }

    private void registerProviders()
    {
        providers.put(2, new GDriveAuthProvider(2));
        providers.put(1, new DropboxAuthService(1));
    }

    private void stopBackgroundServices()
    {
        PushPollService.stopPollingService();
        SmartDetector.stopObserver();
    }

    private void resetSession()
    {
        // The de-init request flag is cleared before re-initialising, and the sync is requested
        // only after initialize returns.
        CloudManager.deInitRequested = false;
        CloudManager.getInstance().initialize (context);
        CloudManager.getInstance().requestSync ();
    }

    public void reportError(int provider, SCloudException e)
    {
        AuthProvider authProvider = providers.get(provider);
        authProvider.onError(e);
    }

    public void sendToken(int provider, String packageName)
    {
        AuthProvider authProvider = providers.get(provider);
        authProvider.sendToken(packageName);
    }

    public void onAuthResult(int vendor, String data, boolean result)
    {
        AuthProvider provider = providers.get(vendor);
        // The provider always sees the result first; the session is reset only when result is
        // true.
        provider.onAuthResult(vendor, data, result);
        if (result)
        {
            resetSession();
        }
    }

    public boolean isAuthenticated(int provider)
    {
        AuthProvider authProvider = providers.get(provider);
        return authProvider.isSignedIn();
    }

    public AuthResult getCredentials(int provider)
    {
        AuthProvider authProvider = providers.get(provider);
        return authProvider.getCredentials();
    }

    /**
     * Each signed-in provider whose account is no longer available is signed out.
     */
    public void refreshTokens()
    {
        for (AuthProvider authProvider : providers.values())
        {
            if (authProvider.isSignedIn())
            {
                if (authProvider.isAvailable())
                {
                    continue;
                }
                // Each provider signed out here also repeats the background-service shutdown
                // inside signOut.
                signOut(authProvider.getProviderId());
            }
        }
    }


    public int getDefaultStorage()
    {
        // Always 1, the id under which registerProviders stores one of the two providers.
        return 1;
    }



    /**
     * Background polling and observers are stopped first; the dispatched action 2 signs the
     * provider out and reports it through a SignOutListener.
     */
    public void signOut(int provider)
    {
        stopBackgroundServices();
        dispatchAction(provider, 2);
    }

    public void signIn(int provider)
    {
        dispatchAction(provider, 1);
    }

    public String getAccountName()
    {
        // The account name always comes from provider 1, whichever provider is signed in.
        AuthProvider authProvider = providers.get(1);
        return authProvider.getAccountName();
    }
}
