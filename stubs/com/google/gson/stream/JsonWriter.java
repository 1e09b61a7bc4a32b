// Stand-in for gson (whose type adapters in the registry also read, which the fragments don't): a
// JSON writer that writes compact JSON text, with commas and colons where they belong and strings
// escaped.
package com.google.gson.stream;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

public class JsonWriter {
    private final Writer out;
    /** Per open array or object: whether it has a member yet. */
    private final Deque<boolean[]> scopes = new ArrayDeque<boolean[]>();
    private boolean afterName = false;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    private void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
        } else if (!scopes.isEmpty()) {
            if (scopes.peek()[0]) {
                out.write(',');
            }
            scopes.peek()[0] = true;
        }
    }

    private JsonWriter open(char c) throws IOException {
        beforeValue();
        out.write(c);
        scopes.push(new boolean[] {false});
        return this;
    }

    private JsonWriter close(char c) throws IOException {
        // The closing bracket isn't matched to the open one here; gson throws
        // IllegalStateException on such mismatches.
        scopes.pop();
        out.write(c);
        return this;
    }

    /** Begins an array. */
    public JsonWriter beginArray() throws IOException {
        return open('[');
    }

    /** Ends an array. */
    public JsonWriter endArray() throws IOException {
        return close(']');
    }

    /** Begins an object. */
    public JsonWriter beginObject() throws IOException {
        return open('{');
    }

    /** Ends an object. */
    public JsonWriter endObject() throws IOException {
        return close('}');
    }

    /** A member name. */
    public JsonWriter name(String name) throws IOException {
        beforeValue();
        string(name);
        out.write(':');
        afterName = true;
        return this;
    }

    /** A null value. */
    public JsonWriter nullValue() throws IOException {
        beforeValue();
        out.write("null");
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        // NaN and infinities are written as printed; gson refuses them unless lenient.
        out.write(value.toString());
        return this;
    }

    public JsonWriter value(boolean value) throws IOException {
        beforeValue();
        out.write(value ? "true" : "false");
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        string(value);
        return this;
    }

    private void string(String value) throws IOException {
        out.write('"');
        for (char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.write('\\');
                out.write(ch);
            } else if (ch < 0x20) {
                out.write(String.format("\\u%04x", (int) ch));
            } else {
                out.write(ch);
            }
        }
        out.write('"');
    }
}
