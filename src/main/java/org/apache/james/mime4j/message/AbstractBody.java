/*
 * Abstract SingleBody subclass that adds only a protected no-argument constructor.
 */
package org.apache.james.mime4j.message;

public abstract class AbstractBody extends SingleBody {
    protected AbstractBody() {
    }
}
