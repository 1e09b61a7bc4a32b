// Stand-in for gson (which can't be had here): a type adapter factory.
package com.google.gson;

public interface g {
}
