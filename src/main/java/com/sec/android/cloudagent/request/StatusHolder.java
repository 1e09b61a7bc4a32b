/*
 * Holds the CloudFileTask status attached to a request, null until setStatus is called.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.executor.CloudFileTask;

public class StatusHolder {

  private CloudFileTask status = null;

  public void setStatus(CloudFileTask status) {
    this.status = status;
  }

  public CloudFileTask getStatus() {
    return status;
  }
}
