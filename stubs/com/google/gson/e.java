// Stand-in for gson (which can't be had here): a JSON primitive holding a
// Boolean, a Number or a String.
package com.google.gson;

public class e extends b {
    public e(Object value) {
        super(value);
    }

    /** Is a number. */
    public boolean m() {
        return value instanceof Number;
    }

    /** Is a boolean. */
    public boolean l() {
        return value instanceof Boolean;
    }

    public Number a() {
        return (Number) value;
    }

    public String b() {
        return String.valueOf(value);
    }

    public boolean c() {
        return (Boolean) value;
    }
}
