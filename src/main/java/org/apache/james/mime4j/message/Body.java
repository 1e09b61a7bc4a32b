/*
 * A Disposable body that can be told which Entity is its parent.
 */
package org.apache.james.mime4j.message;

public interface Body extends Disposable {
    void setParent(Entity parent);
}
