// Stand-in for the Dropbox client library (not served by any registry): a fetched thumbnail, its
// image data and the photo metadata of the original.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThumbnailStream {
    private final InputStream data;
    private final PhotoMetadata metadata;

    public ThumbnailStream(InputStream data, PhotoMetadata metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    /** Writes the image to the stream, reporting progress. */
    public void copyStreamToOutput(OutputStream out, ProgressListener listener) throws DropboxException {
        DropboxAPI.Entry.copy(data, out, -1, listener, null);
    }

    public PhotoMetadata getPhotoMetadata() {
        return metadata;
    }

    /** Width, height and EXIF orientation of the original photo. */
    public static class PhotoMetadata {
        public final Integer width;
        public final Integer height;
        public final Integer orientation;

        public PhotoMetadata(Integer width, Integer height, Integer orientation) {
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }
    }
}
