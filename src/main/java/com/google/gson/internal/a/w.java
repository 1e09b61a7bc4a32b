package com.google.gson.internal.a;

import com.google.gson.f;
import java.io.IOException;

final class w extends f
{

    public void a(com.google.gson.stream.a writer, Boolean value)
        throws IOException
    {
        // Null is handled before unboxing, since booleanValue() on null would throw
        // NullPointerException.
        if (value == null)
        {
            writer.e();
            return;
        } else
        {
            writer.b(value.booleanValue());
            return;
        }
    }

    @Override
    public void a(com.google.gson.stream.a writer, Object value)
        throws IOException
    {
        a(writer, (Boolean)value);
    }

    w()
    {
    }
}
