package com.google.gson.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.b;
import com.google.gson.e;
import com.google.gson.stream.a;

import org.junit.Test;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The gson fragments write JSON elements, booleans and numbers as JSON text. */
public class TypeAdaptersTest {

    private static String write(com.google.gson.f adapter, Object value) throws Exception {
        StringWriter out = new StringWriter();
        adapter.a(new a(out), value);
        return out.toString();
    }

    @Test
    public void elementsAreWrittenRecursively() throws Exception {
        Map<String, b> members = new LinkedHashMap<String, b>();
        members.put("name", new e("a \"b\""));
        members.put("list", new b(Arrays.asList(new e(1), new e(true), new b(null))));
        members.put("empty", new b(new LinkedHashMap<String, b>()));
        assertEquals("{\"name\":\"a \\\"b\\\"\",\"list\":[1,true,null],\"empty\":{}}", write(new q(), new b(members)));
        assertEquals("null", write(new q(), null));
    }

    @Test
    public void anElementOfNoKindIsRefused() throws Exception {
        try {
            write(new q(), new b("loose"));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Couldn't write class com.google.gson.b", expected.getMessage());
        }
    }

    @Test
    public void booleansAndNumbersKeepTheirForm() throws Exception {
        assertEquals("true", write(new w(), true));
        assertEquals("null", write(new w(), null));
        assertEquals("\"false\"", write(new x(), false));
        assertEquals("\"null\"", write(new x(), null));
        assertEquals("2.5", write(new y(), 2.5));
        assertEquals("null", write(new z(), null));
    }
}
