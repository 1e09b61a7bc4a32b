// Stand-in for Google's client utilities (their shrunk names are not served by any registry): a clock.
package com.google.api.client.util;

public interface j {

}
