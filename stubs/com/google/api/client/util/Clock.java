// Stand-in for Google's client utilities (which can't be had here): a clock.
package com.google.api.client.util;

/**
 * No methods here; the library's Clock has currentTimeMillis().
 */
public interface Clock {

}
