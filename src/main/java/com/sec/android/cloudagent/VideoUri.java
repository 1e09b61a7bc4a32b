/*
 * Builds the video list URI, which CloudUriHelper maps to code 5.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class VideoUri {
    public static Uri getVideoContentUri() {
        return Uri.parse("content://cloud/data/video/media");
    }
}
