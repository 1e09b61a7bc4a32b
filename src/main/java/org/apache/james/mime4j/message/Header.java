/*
 * Keeps MIME header fields in order with case-insensitive lookup. Two structures are kept in step:
 * a list that holds fields in insertion order for iteration and toString, and a map from each
 * lowercased name to that name's fields for lookup. addField, setField and the copy constructor
 * update both.
 */
package org.apache.james.mime4j.message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.james.mime4j.parser.Field;

public class Header implements Iterable<Field> {
    private List<Field> fields = new LinkedList();
    private Map<String, List<Field>> fieldMap = new HashMap();

    public Header() {
    }

    /**
     * Re-adds each field so both structures are rebuilt; the Field objects are shared with the
     * source header.
     */
    public Header(Header header) {
        for (Field field : header.fields) {
            addField(field);
        }
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(this.fields);
    }

    public Field getField(String name) {
        // The name is lowercased, so Subject and SUBJECT find the same fields; the first one added
        // is returned.
        List<Field> values = this.fieldMap.get(name.toLowerCase());
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    public void addField(Field field) {
        List<Field> values = this.fieldMap.get(field.getName().toLowerCase());
        if (values == null) {
            values = new LinkedList();
            this.fieldMap.put(field.getName().toLowerCase(), values);
        }
        values.add(field);
        this.fields.add(field);
    }

    public void setField(Field field) {
        String fieldName = field.getName().toLowerCase();
        List<Field> values = this.fieldMap.get(fieldName);
        if (values == null || values.isEmpty()) {
            addField(field);
            return;
        }
        // Example: with fields [A, B, a, C], setField(A2) removes A at 0 and a at 2, sets index to
        // 0 and gives [A2, B, C]. Because index is the first match, nothing removed comes before
        // it, so it is still the right insertion point.
        int index = -1;
        values.clear();
        values.add(field);
        int pos = 0;
        // Drops every field of this name and puts the new one where the first stood
        Iterator<Field> fIt = this.fields.iterator();
        while (fIt.hasNext()) {
            Field f = fIt.next();
            if (f.getName().equalsIgnoreCase(field.getName())) {
                fIt.remove();
                if (index == -1) {
                    index = pos;
                }
            }
            pos++;
        }
        this.fields.add(index, field);
    }

    @Override // java.lang.Iterable
    public Iterator<Field> iterator() {
        return Collections.unmodifiableList(this.fields).iterator();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(128);
        for (Field field : this.fields) {
            out.append(field.toString());
            // Each field ends with CRLF, and no blank line is added after the last one.
            out.append("\r\n");
        }
        return out.toString();
    }
}
