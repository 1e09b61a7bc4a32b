/*
 * Builds the music list URI, which CloudUriHelper maps to code 100.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MusicUri {
    public static Uri getMusicContentUri() {
        return Uri.parse("content://cloud/data/music/media");
    }
}
