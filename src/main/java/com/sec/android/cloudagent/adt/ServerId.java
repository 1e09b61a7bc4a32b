/*
 * Holds a server identifier lower-cased with the default locale, so ids differing only in case
 * become the same string; a null id stays null.
 */
package com.sec.android.cloudagent.adt;

public class ServerId {

    private final String id;

    public ServerId(String id)
    {
        if (id != null)
            this.id = id.toLowerCase();
        else
            this.id = id;

    }

    public String getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
