/*
 * Outcome callback: sync statistics on success, or the CloudException on failure.
 */
package com.sec.android.cloudagent;

import com.samsung.scloud.model.SyncStatistics;
import com.sec.android.cloudagent.exception.CloudException;

public interface CloudCallback {
	public void onSuccess(SyncStatistics statistics);
	public void onFailure(CloudException exception);
}
