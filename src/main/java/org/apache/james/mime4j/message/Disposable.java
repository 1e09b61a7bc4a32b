/*
 * Declares a single dispose method, which Body inherits.
 */
package org.apache.james.mime4j.message;

public interface Disposable {
    void dispose();
}
