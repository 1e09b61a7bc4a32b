/*
 * Plain Entity subclass whose copy constructor defers to Entity's copy constructor.
 */
package org.apache.james.mime4j.message;

public class BasicEntity extends Entity {
    public BasicEntity() {
    }

    public BasicEntity(BasicEntity other) {
        super(other);
    }
}
