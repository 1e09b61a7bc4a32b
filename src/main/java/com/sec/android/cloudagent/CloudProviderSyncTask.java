/*
 * When run, turns a raw list of ServerId values into CloudIdCheckTask objects and hands them to
 * ServerOperationManager in a single enqueueAll call.
 */
package com.sec.android.cloudagent;

import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.request.CloudIdCheckTask;

import java.util.ArrayList;
import java.util.List;

class CloudProviderSyncTask implements Runnable {
    final CloudProvider cloudProvider;

    private final List items;

    CloudProviderSyncTask(CloudProvider cp, final List items) {
        this.cloudProvider = cp;
        this.items = items;
    }

    @Override
    public void run() {
        final List tasks = new ArrayList();

        for (final Object o : items) {
            // Each element is cast to ServerId. Any other element throws ClassCastException inside
            // the loop, before enqueueAll is reached, so nothing from the list is queued.
            tasks.add(new CloudIdCheckTask((ServerId) o));
        }

        ServerOperationManager.getInstance().enqueueAll(tasks);
    }
}
