// Stand-in for gson (whose type adapters in the registry also read, which the fragments don't): a
// JSON element, with its kind tests and views. Its value is null (JSON null), a List of elements
// (array) or a Map of names to elements (object); primitives are the subclass JsonPrimitive.
package com.google.gson;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonElement {
    final Object value;

    public JsonElement(Object value) {
        this.value = value;
    }

    /** Is null. */
    public boolean isJsonNull() {
        return value == null;
    }

    /** Is a primitive. */
    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    /** Is an array. */
    public boolean isJsonArray() {
        return value instanceof List;
    }

    /** Is an object. */
    public boolean isJsonObject() {
        return value instanceof Map;
    }

    /**
     * A non-primitive throws ClassCastException here; gson throws IllegalStateException.
     */
    public JsonPrimitive getAsJsonPrimitive() {
        return (JsonPrimitive) this;
    }

    @SuppressWarnings("unchecked")
    public List<JsonElement> getAsJsonArray() {
        return (List<JsonElement>) value;
    }

    public Members getAsJsonObject() {
        return new Members();
    }

    /** The object view: its members. */
    public final class Members {
        @SuppressWarnings("unchecked")
        public Set<Map.Entry<String, JsonElement>> entrySet() {
            return ((Map<String, JsonElement>) value).entrySet();
        }
    }
}
