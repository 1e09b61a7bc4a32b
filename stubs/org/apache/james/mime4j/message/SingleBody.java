// Stand-in for mime4j (the registry's versions lack these classes in the form the fragments use):
// a body that is not made of parts.
package org.apache.james.mime4j.message;

public abstract class SingleBody implements Body {
    private Entity parent = null;

    protected SingleBody() {
    }

    public Entity getParent() {
        return parent;
    }

    @Override
    public void setParent(Entity parent) {
        this.parent = parent;
    }

    /** A copy without a parent. */
    public abstract SingleBody copy();

    @Override
    public void dispose() {
    }
}
