package com.google.gson.internal.a;

import com.google.gson.f;
import java.io.IOException;

final class y extends f
{

    /**
     * Passes the Number on unchanged, null included; the writer decides how it appears.
     */
    public void a(com.google.gson.stream.a writer, Number number)
        throws IOException
    {
        writer.a(number);
    }

    @Override
    public void a(com.google.gson.stream.a writer, Object value)
        throws IOException
    {
        a(writer, (Number)value);
    }

    y()
    {
    }
}
