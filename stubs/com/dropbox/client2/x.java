// Stand-in for the Dropbox client library (not served by any registry): a fetched thumbnail, its
// image data and the photo metadata of the original.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class x {
    private final InputStream data;
    private final PhotoMetadata metadata;

    public x(InputStream data, PhotoMetadata metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    /** Writes the image to the stream, reporting progress. */
    public void a(OutputStream out, m listener) throws DropboxException {
        i.copy(data, out, -1, listener, null);
    }

    public PhotoMetadata b() {
        return metadata;
    }

    /** Width, height and EXIF orientation of the original photo. */
    public static class PhotoMetadata {
        public final Integer b;
        public final Integer c;
        public final Integer d;

        public PhotoMetadata(Integer width, Integer height, Integer orientation) {
            this.b = width;
            this.c = height;
            this.d = orientation;
        }
    }
}
