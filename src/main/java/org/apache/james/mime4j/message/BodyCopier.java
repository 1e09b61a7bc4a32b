/*
 * Copies a Body by testing its type in order: BasicBody and TextBody through copy constructors,
 * any other SingleBody through its own copy method; null or any other type throws
 * IllegalArgumentException.
 */
package org.apache.james.mime4j.message;

public class BodyCopier {
    public static Body copy(Body b) {
        if (b == null) {
            throw new IllegalArgumentException("Body is null");
        } else if (b instanceof BasicBody) {
            return new BasicBody((BasicBody) b);
        } else {
            if (b instanceof TextBody) {
                return new TextBody((TextBody) b);
            }
            if (b instanceof SingleBody) {
                return ((SingleBody) b).copy();
            }
            throw new IllegalArgumentException("Unsupported body class");
        }
    }
}
