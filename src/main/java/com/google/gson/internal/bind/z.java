/*
 * Hands a Number directly to JsonWriter.value(Number), leaving null handling and formatting to the
 * writer; the Object overload casts to Number.
 */
package com.google.gson.internal.bind;

import com.google.gson.TypeAdapter;
import java.io.IOException;

final class z extends TypeAdapter
{

    public void write(com.google.gson.stream.JsonWriter writer, Number number)
        throws IOException
    {
        writer.value(number);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter writer, Object value)
        throws IOException
    {
        write(writer, (Number)value);
    }

    z()
    {
    }
}
