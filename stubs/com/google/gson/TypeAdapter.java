// Stand-in for gson (whose type adapters in the registry also read, which the fragments don't): a
// type adapter, which writes a value to a JSON writer.
package com.google.gson;

import java.io.IOException;

public abstract class TypeAdapter {
    public abstract void write(com.google.gson.stream.JsonWriter writer, Object value) throws IOException;
}
