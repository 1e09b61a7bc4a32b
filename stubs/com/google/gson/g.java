// Stand-in for gson (its shrunk names are not served by any registry): a type adapter factory.
package com.google.gson;

public interface g {
}
