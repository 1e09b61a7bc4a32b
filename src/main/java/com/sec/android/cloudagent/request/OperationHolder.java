/*
 * Holds the DownloadTask callback attached to a request, null until setCallback is called.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.executor.DownloadTask;

public class OperationHolder {

  private DownloadTask callback = null;

  public void setCallback(DownloadTask callback) {
    this.callback = callback;
  }

  public DownloadTask getCallback() {
    return callback;
  }
}
