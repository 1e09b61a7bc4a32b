/*
 * Contract for sync policies: isSyncAllowed judges one task, and checkConditions judges the
 * current device state.
 */
package com.sec.android.cloudagent.policy;

import com.sec.android.cloudagent.request.Task;

public interface SyncPolicy {
	boolean isSyncAllowed(Task request);
	boolean checkConditions();
}
