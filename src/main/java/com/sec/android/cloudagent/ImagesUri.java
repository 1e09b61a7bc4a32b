/*
 * Builds the images list URI, which CloudUriHelper maps to code 3.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class ImagesUri {
    public static Uri getImagesContentUri() {
        return Uri.parse("content://cloud/data/images/media");
    }
}
