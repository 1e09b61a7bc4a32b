/*
 * Describes a body's MIME type, charset, transfer encoding and content length.
 */
package org.apache.james.mime4j.descriptor;

public interface BodyDescriptor {
    String getMimeType();

    String getCharset();

    String getTransferEncoding();

    long getContentLength();
}
