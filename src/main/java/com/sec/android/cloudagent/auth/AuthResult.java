/*
 * Value returned by AuthProvider.getCredentials, carrying a vendor id, the primary account name,
 * all account names and tokens; extras are stored but no getter exposes them.
 */
package com.sec.android.cloudagent.auth;

import java.util.HashSet;

public class AuthResult {
    private int vendor = 0;
    private String accountName;
    private String[] accountNames;
    private String[] tokens;
    private Object[] extras;

    /**
     * The account name set is copied into an array; a null set leaves accountNames null.
     */
    public AuthResult(int vendor, String accountName, HashSet accountNames, String[] tokens, Object[] extras)
    {
        this.vendor = vendor;
        this.accountName = accountName;
        if(accountNames != null)
        {
            // The raw set is copied into a String array, which throws ArrayStoreException if it
            // holds non-String elements; the order follows HashSet iteration, which is
            // unspecified.
            this.accountNames = (String[])accountNames.toArray(new String[accountNames.size()]);
        }
        this.tokens = tokens;
        this.extras = extras;
    }

    public int getVendor()
    {
        return vendor;
    }
    public String getAccountName()
    {
        return accountName;
    }
    public String[] getAccountNames()
    {
        return accountNames;
    }
    public String[] getTokens()
    {
        return tokens;
    }
}
