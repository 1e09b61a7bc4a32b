/*
 * An Entity that is also a Body; its copy constructor defers to Entity's.
 */
package org.apache.james.mime4j.message;

public class BasicBody extends Entity implements Body {
    public BasicBody() {
    }

    public BasicBody(BasicBody other) {
        super(other);
    }
}
