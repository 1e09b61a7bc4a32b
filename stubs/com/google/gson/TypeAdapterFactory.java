// Stand-in for gson (whose type adapters in the registry also read, which the fragments don't): a
// type adapter factory.
package com.google.gson;

/**
 * No methods here; gson's declares create(Gson, TypeToken).
 */
public interface TypeAdapterFactory {
}
