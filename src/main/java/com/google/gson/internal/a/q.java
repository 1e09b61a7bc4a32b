package com.google.gson.internal.a;

import com.google.gson.b;
import com.google.gson.e;
import com.google.gson.f;
import java.io.IOException;
import java.util.Iterator;

final class q extends f
{

    public void a(com.google.gson.stream.a writer, b element)
        throws IOException
    {
        // A null element takes the same branch as one for which g() holds, so callers may pass
        // null here.
        if (element == null || element.g())
        {
            writer.e();
        } else
        if (element.f())
        {
            e primitive = element.j();
            if (primitive.m())
            {
                writer.a(primitive.a());
            } else
            if (primitive.l())
            {
                writer.b(primitive.c());
            } else
            {
                writer.c(primitive.b());
            }
        } else
        if (element.d())
        {
            writer.a();
            // Children are written in iteration order by recursing into this method, so nesting
            // depth is bounded only by the call stack.
            Iterator iterator = element.i().iterator();
            while (iterator.hasNext()) 
            {
                b child = (b)iterator.next();
                a(writer, child);
            }
            writer.b();
        } else
        if (element.e())
        {
            writer.c();
            Iterator iterator = element.h().l().iterator();
            while (iterator.hasNext()) 
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                // Each key goes out before its value, and the whole pair is written before the
                // next entry is taken.
                writer.b((String)entry.getKey());
                b value = (b)entry.getValue();
                a(writer, value);
            }
            writer.d();
        } else
        {
            // An element matching none of the four checks is rejected rather than skipped.
            String type = String.valueOf(element.getClass());
            throw new IllegalArgumentException((new StringBuilder(String.valueOf(type).length() + 15)).append("Couldn't write ").append(type).toString());
        }
    }

    /**
     * Unchecked cast: a value that is not a b throws ClassCastException.
     */
    @Override
    public void a(com.google.gson.stream.a writer, Object value)
        throws IOException
    {
        a(writer, (b)value);
    }

    q()
    {
    }
}
