/*
 * Handles broadcast requests from other apps to sign in to the default cloud storage or to receive
 * an access token. A token request passes through a chain of checks: the caller's package name,
 * taken from an intent extra, must be listed in CloudConstants.EXCLUDED_PACKAGES. It must then be
 * signed with this app's certificate, be a system app, or be one of four fixed packages whose
 * signature appears in a bundled asset file. The checks look up package data through the context
 * held by the CloudManager singleton, which onReceive initializes first.
 */
package com.sec.android.cloudagent.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AppRequestReceiver extends BroadcastReceiver {

    /**
     * Returns the lines of the named asset file in order. On an IOException the lines read so far
     * are returned, so a missing asset yields an empty list rather than an exception. Both reader
     * layers are closed in finally.
     */
    private ArrayList readAssetLines(Context context, String filename) {
        BufferedReader br = null;
        ArrayList lines = new ArrayList();
        InputStreamReader is = null;

        try {
            is = new InputStreamReader(context.getAssets().open(filename));
            br = new BufferedReader(is);

            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return lines;
    }

    /**
     * Null is rejected at once. Otherwise the name must exactly equal an entry of
     * CloudConstants.EXCLUDED_PACKAGES, and only then does isAllowedApp decide. Example: a package
     * absent from that list returns false without any signature or flag check.
     */
    private boolean isAuthorizedPackage(String packageName) {
        if (packageName == null) {
            return false;
        }

        for (String pkg : CloudConstants.EXCLUDED_PACKAGES) {
            if (packageName.equals(pkg)) {
                return isAllowedApp(packageName);
            }
        }

        return false;
    }

    /**
     * The checks run in this order and the first that passes grants access. The fixed-name check
     * comes before signatureMatches, so the signature asset is read only for those four packages.
     */
    private boolean isAllowedApp(String packageName) {
        if (isPlatformSigned(packageName)) {
            Logger2.debug(" Platform signed - allow access");
            return true;
        } else if (isSystemApp(packageName)) {
            Logger2.debug(" System app - allow access");
            return true;
        } else if (isPolarisPackage(packageName) && signatureMatches(packageName)) {
            Logger2.debug(" Signatures matched - allow access");
            return true;
        } else {
            Logger2.debug(" Not an authorized app - don't allow access");
            return false;
        }
    }

    /**
     * Reads the FLAG_SYSTEM bit of the installed package. An unknown package name lands in the
     * catch and reports false.
     */
    private boolean isSystemApp(String packageName) {
        Context context = CloudManager.getInstance().getContext();
        PackageManager pkgMgr = context.getPackageManager();
        boolean isSystemApp = false;
        try {
            ApplicationInfo app = pkgMgr.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo;

            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystemApp = true;
            } else {
                isSystemApp = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * Compares the caller's signing certificates with this app's own package. Only an exact
     * SIGNATURE_MATCH counts, so a different signer or an unknown package gives false.
     */
    private boolean isPlatformSigned(String packageName) {
        Context context = CloudManager.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        int match = pm.checkSignatures(packageName, context.getPackageName());
        return (match == PackageManager.SIGNATURE_MATCH);
    }

    /**
     * Case-insensitive match against a fixed set of four package names. Any other name, including
     * null, returns false.
     */
    private boolean isPolarisPackage(String packageName) {
        if ("com.infraware.polarisoffice5".equalsIgnoreCase(packageName) ||
                "com.infraware.polarisoffice4".equalsIgnoreCase(packageName) ||
                "com.infraware.PolarisOfficeStdForTablet".equalsIgnoreCase(packageName) ||
                "com.infraware.polarisoffice5tablet".equalsIgnoreCase(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each signature of the installed package, as toCharsString text, is compared with each line
     * of the signature list read by readAssetLines. One match is enough to return true. An unknown
     * package or an empty list gives false.
     */
    private boolean signatureMatches(String packageName) {
        boolean matched = false;
        Context context = CloudManager.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] cloudApplicationSignatures = pi.signatures;

            ArrayList allowedSignatures = readAssetLines(context, "signatures/" + "polaris");
            for (Signature signature : cloudApplicationSignatures) {
                for (String sign : (ArrayList<String>) allowedSignatures) {
                    if (sign.equals(signature.toCharsString())) {
                        Logger2.debug("Signture matched for :" + packageName);
                        matched = true;
                        break;
                    }
                }
            }
            return matched;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return matched;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts without an action are ignored.
        if (action != null) {
            // Must run before the checks below, because the helper methods read their context from
            // CloudManager.
            CloudManager.getInstance().init(context.getApplicationContext());
            // Unless isAuthenticated(1) holds, only the sign-in and token actions get through; any
            // other action is dropped silently.
            if (AuthManager.getInstance().isAuthenticated(1) ||
                    action.equals("com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN") ||
                    action.equals("com.sec.android.cloudagent.ACTION_REQUEST_TOKEN")) {
                if (action.equals("com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN")) {
                    // Sign-in always targets the default storage reported by AuthManager.
                    int defaultCloudVender = AuthManager.getInstance().getDefaultStorage();
                    AuthManager.getInstance().signIn(defaultCloudVender);
                } else if (action.equals("com.sec.android.cloudagent.ACTION_REQUEST_TOKEN")) {

                    int mStorageVender = AuthManager.getInstance().getDefaultStorage();
                    // The caller names itself in the "packageName" extra. The token goes only to a
                    // name that passes isAuthorizedPackage; otherwise only a warning is logged.
                    String callerName = intent.getStringExtra("packageName");
                    if (!isAuthorizedPackage(callerName)) {
                        Logger2.warn("CloudAgent detected Un-authorized App!" + callerName);
                    } else {
                        AuthManager.getInstance().sendToken(mStorageVender, callerName);
                    }
                }
            }
        }
    }
}
