// Stand-in for the Dropbox client library (not served by any registry): a transfer progress
// listener, told the bytes done and the total.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
