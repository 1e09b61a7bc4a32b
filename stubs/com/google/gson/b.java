// Stand-in for gson (which can't be had here): a JSON element, with its
// kind tests and views. Its value is null (JSON null), a List of elements (array) or a Map of
// names to elements (object); primitives are the subclass e.
package com.google.gson;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class b {
    final Object value;

    public b(Object value) {
        this.value = value;
    }

    /** Is null. */
    public boolean g() {
        return value == null;
    }

    /** Is a primitive. */
    public boolean f() {
        return this instanceof e;
    }

    /** Is an array. */
    public boolean d() {
        return value instanceof List;
    }

    /** Is an object. */
    public boolean e() {
        return value instanceof Map;
    }

    public e j() {
        return (e) this;
    }

    @SuppressWarnings("unchecked")
    public List<b> i() {
        return (List<b>) value;
    }

    public Members h() {
        return new Members();
    }

    /** The object view: its members. */
    public final class Members {
        @SuppressWarnings("unchecked")
        public Set<Map.Entry<String, b>> l() {
            return ((Map<String, b>) value).entrySet();
        }
    }
}
