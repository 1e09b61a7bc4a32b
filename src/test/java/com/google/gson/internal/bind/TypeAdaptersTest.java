/*
 * Writes values through a JsonWriter into a StringWriter and compares the text exactly, so member
 * order, escaping and spacing all count. Maps are LinkedHashMaps, so the expected member order is
 * the insertion order.
 */
package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The gson fragments write JSON elements, booleans and numbers as JSON text. */
public class TypeAdaptersTest {

    /**
     * The raw TypeAdapter type lets any value be passed whatever the adapter's type parameter. A
     * fresh writer per call keeps the outputs from mixing.
     */
    private static String write(com.google.gson.TypeAdapter adapter, Object value) throws Exception {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), value);
        return out.toString();
    }

    @Test
    public void elementsAreWrittenRecursively() throws Exception {
        Map<String, JsonElement> members = new LinkedHashMap<String, JsonElement>();
        members.put("name", new JsonPrimitive("a \"b\""));
        members.put("list", new JsonElement(Arrays.asList(new JsonPrimitive(1), new JsonPrimitive(true), new JsonElement(null))));
        members.put("empty", new JsonElement(new LinkedHashMap<String, JsonElement>()));
        // The inner quotes of the name are escaped once for JSON and again for Java, so the
        // expected JSON text reads "a \"b\"".
        assertEquals("{\"name\":\"a \\\"b\\\"\",\"list\":[1,true,null],\"empty\":{}}", write(new q(), new JsonElement(members)));
        assertEquals("null", write(new q(), null));
    }

    @Test
    public void anElementOfNoKindIsRefused() throws Exception {
        try {
            write(new q(), new JsonElement("loose"));
            // Reached only if write returns normally.
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Couldn't write class com.google.gson.JsonElement", expected.getMessage());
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
