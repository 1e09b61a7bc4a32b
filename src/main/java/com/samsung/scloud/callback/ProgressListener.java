/*
 * Callback that reports progress and a start time for a cloud path.
 */
package com.samsung.scloud.callback;

public interface ProgressListener {
    public void onProgress(String cloudAbsolutePath, int progress, long startTime);
}
