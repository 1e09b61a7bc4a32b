// Stand-in for mime4j (the registry's versions lack these classes in the form the fragments use):
// a MIME entity, which knows its parent.
package org.apache.james.mime4j.message;

public abstract class Entity implements Disposable {
    private Entity parent = null;

    protected Entity() {
    }

    /** A copy has no parent until it is attached. */
    protected Entity(Entity other) {
    }

    public Entity getParent() {
        return parent;
    }

    public void setParent(Entity parent) {
        this.parent = parent;
    }

    /**
     * Empty here, unlike mime4j, where an entity's dispose also disposes its body.
     */
    @Override
    public void dispose() {
    }
}
