package com.sec.android.cloudagent.auth;

import java.util.HashSet;

public class AuthResult {
    private int code = 0;
    private String message;
    private String[] scopes;
    private String[] arguments;
    private Object[] extras;

    /**
     * The scope set is copied into an array; a null set leaves scopes null.
     */
    public AuthResult(int code, String message, HashSet scopes, String[] arguments, Object[] extras)
    {
        this.code = code;
        this.message = message;
        if(scopes != null)
        {
            this.scopes = (String[])scopes.toArray(new String[scopes.size()]);
        }
        this.arguments = arguments;
        this.extras = extras;
    }

    public int getCode()
    {
        return code;
    }
    public String getMessage()
    {
        return message;
    }
    public String[] getScopes()
    {
        return scopes;
    }
    public String[] getArguments()
    {
        return arguments;
    }
}
