/*
 * Writes a JsonElement tree to a JsonWriter by checking which kind of element it is and recursing
 * into arrays and objects. The Object overload casts its argument and delegates to the typed
 * method. Null and JSON null become a null literal. Primitives are written as a number, a boolean
 * or a string, checked in that order. Any other JsonElement subclass raises
 * IllegalArgumentException.
 */
package com.google.gson.internal.bind;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import java.io.IOException;
import java.util.Iterator;

final class q extends TypeAdapter
{

    public void write(com.google.gson.stream.JsonWriter writer, JsonElement element)
        throws IOException
    {
        // A null element takes the same branch as one for which isJsonNull() holds, so callers may pass
        // null here.
        if (element == null || element.isJsonNull())
        {
            writer.nullValue();
        } else
        if (element.isJsonPrimitive())
        {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            // Number is tested before boolean, and every other primitive falls through to
            // getAsString, so strings end up in the last branch.
            if (primitive.isNumber())
            {
                writer.value(primitive.getAsNumber());
            } else
            if (primitive.isBoolean())
            {
                writer.value(primitive.getAsBoolean());
            } else
            {
                writer.value(primitive.getAsString());
            }
        } else
        if (element.isJsonArray())
        {
            writer.beginArray();
            Iterator iterator = element.getAsJsonArray().iterator();
            while (iterator.hasNext()) 
            {
                JsonElement child = (JsonElement)iterator.next();
                // Each nested array or object adds one call to the stack, so stack depth follows
                // the nesting depth of the tree.
                write(writer, child);
            }
            writer.endArray();
        } else
        if (element.isJsonObject())
        {
            writer.beginObject();
            Iterator iterator = element.getAsJsonObject().entrySet().iterator();
            while (iterator.hasNext()) 
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                // The key is written before its value, because JsonWriter needs name() before each
                // value inside an object.
                writer.name((String)entry.getKey());
                JsonElement value = (JsonElement)entry.getValue();
                write(writer, value);
            }
            writer.endObject();
        } else
        {
            String type = String.valueOf(element.getClass());
            // The builder is sized to the type text plus 15, the length of "Couldn't write ".
            throw new IllegalArgumentException((new StringBuilder(String.valueOf(type).length() + 15)).append("Couldn't write ").append(type).toString());
        }
    }

    /**
     * Unchecked cast: a value that is not a JsonElement throws ClassCastException.
     */
    @Override
    public void write(com.google.gson.stream.JsonWriter writer, Object value)
        throws IOException
    {
        write(writer, (JsonElement)value);
    }

    q()
    {
    }
}
