/*
 * Writes a Boolean as a JSON true or false, or as a null literal when it is null; the Object
 * overload casts to Boolean, so other types throw ClassCastException.
 */
package com.google.gson.internal.bind;

import com.google.gson.TypeAdapter;
import java.io.IOException;

final class w extends TypeAdapter
{

    public void write(com.google.gson.stream.JsonWriter writer, Boolean value)
        throws IOException
    {
        if (value == null)
        {
            writer.nullValue();
            return;
        } else
        {
            writer.value(value.booleanValue());
            return;
        }
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter writer, Object value)
        throws IOException
    {
        write(writer, (Boolean)value);
    }

    w()
    {
    }
}
