// Stand-in for gson (whose type adapters in the registry also read, which the fragments don't): a
// JSON primitive holding a Boolean, a Number or a String.
package com.google.gson;

public class JsonPrimitive extends JsonElement {
    public JsonPrimitive(Object value) {
        super(value);
    }

    /** Is a number. */
    public boolean isNumber() {
        return value instanceof Number;
    }

    /** Is a boolean. */
    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public Number getAsNumber() {
        return (Number) value;
    }

    public String getAsString() {
        return String.valueOf(value);
    }

    public boolean getAsBoolean() {
        // A String throws here; gson parses it.
        return (Boolean) value;
    }
}
