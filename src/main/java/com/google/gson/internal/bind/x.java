/*
 * Writes a Boolean as a JSON string rather than a boolean literal, so true becomes "true".
 */
package com.google.gson.internal.bind;

import com.google.gson.TypeAdapter;
import java.io.IOException;

final class x extends TypeAdapter
{

    public void write(com.google.gson.stream.JsonWriter writer, Boolean value)
        throws IOException
    {
        String text;
        // Null becomes the text "null", so value(String) always receives a non-null string.
        if (value == null)
        {
            text = "null";
        } else
        {
            text = value.toString();
        }
        writer.value(text);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter writer, Object value)
        throws IOException
    {
        // A value that is not a Boolean throws ClassCastException at this cast.
        write(writer, (Boolean)value);
    }

    x()
    {
    }
}
