// Stand-in for mime4j (the registry's versions lack these classes in the form the fragments use):
// a header field.
package org.apache.james.mime4j.parser;

/**
 * Only the name here; mime4j's Field also has getBody and getRaw.
 */
public interface Field {
    String getName();
}
