// Stand-in for gson (which can't be had here): a type adapter, which
// writes a value to a JSON writer.
package com.google.gson;

import java.io.IOException;

public abstract class f {
    public abstract void a(com.google.gson.stream.a writer, Object value) throws IOException;
}
