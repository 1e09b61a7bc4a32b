// Stand-in for mime4j (the registry's versions lack these classes in the form the fragments use):
// a text body.
package org.apache.james.mime4j.message;

/**
 * Holds a plain string; in mime4j TextBody is abstract and gives text through getReader.
 */
public class TextBody extends SingleBody {
    private final String text;

    public TextBody(String text) {
        this.text = text;
    }

    public TextBody(TextBody other) {
        this(other.text);
    }

    public String getText() {
        return text;
    }

    @Override
    public SingleBody copy() {
        return new TextBody(this);
    }
}
