package com.google.gson.internal.a;

import com.google.gson.f;
import java.io.IOException;

final class x extends f
{

    public void a(com.google.gson.stream.a writer, Boolean value)
        throws IOException
    {
        String text;
        // Null becomes the text "null", so c() always receives a non-null string.
        if (value == null)
        {
            text = "null";
        } else
        {
            text = value.toString();
        }
        writer.c(text);
    }

    @Override
    public void a(com.google.gson.stream.a writer, Object value)
        throws IOException
    {
        a(writer, (Boolean)value);
    }

    x()
    {
    }
}
