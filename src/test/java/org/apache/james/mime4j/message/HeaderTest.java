/*
 * Tests of the mime4j pieces: how Header adds, replaces, finds and copies fields, and how
 * BodyCopier copies bodies by kind. Fields are minimal anonymous instances, and their "name:
 * value" toString is what the header's text is built from in the assertions.
 */
package org.apache.james.mime4j.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.james.mime4j.parser.Field;
import org.junit.Test;

/** The mime4j fragments: a header's fields and copies of bodies. */
public class HeaderTest {

    private static Field field(String name, String value) {
        return new Field() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return name + ": " + value;
            }
        };
    }

    /**
     * "B: 1" and "b: 2" share a name regardless of case. setField replaces both with one "B: 3"
     * where the first stood, so three fields remain, in the order A, B, C.
     */
    @Test
    public void setFieldReplacesEveryFieldOfTheNameWhereTheFirstStood() {
        Header header = new Header();
        header.addField(field("A", "1"));
        header.addField(field("B", "1"));
        header.addField(field("C", "1"));
        header.addField(field("b", "2"));
        Field b3 = field("B", "3");
        header.setField(b3);
        assertEquals("A: 1\r\nB: 3\r\nC: 1\r\n", header.toString());
        assertSame(b3, header.getField("b"));
        assertNull(header.getField("D"));

        // Changing the copy must leave the original's "A: 1" in place, and the copy keeps 3
        // fields.
        Header copy = new Header(header);
        copy.setField(field("A", "2"));
        assertEquals("A: 1", header.getField("a").toString());
        assertEquals(3, copy.getFields().size());
    }

    /**
     * A copied TextBody is a new object with the same text. A BasicBody copies to a BasicBody, and
     * null is rejected with the message "Body is null".
     */
    @Test
    public void bodiesAreCopiedByKind() {
        TextBody text = new TextBody("hello");
        Body copy = BodyCopier.copy(text);
        assertNotSame(text, copy);
        assertEquals("hello", ((TextBody) copy).getText());
        assertTrue(BodyCopier.copy(new BasicBody()) instanceof BasicBody);
        try {
            BodyCopier.copy(null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Body is null", expected.getMessage());
        }
    }
}
