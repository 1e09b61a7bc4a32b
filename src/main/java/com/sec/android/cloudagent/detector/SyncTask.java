/*
 * Runnable that asks SyncManager to recover documents; SmartObserverService runs it on a new
 * thread when created.
 */
package com.sec.android.cloudagent.detector;

import com.sec.android.cloudagent.sync.SyncManager;

class SyncTask implements Runnable {

    final SmartObserverService service;

    SyncTask(SmartObserverService _service) {
        this.service = _service;
    }

    @Override
    public void run() {
        SyncManager.getInstance().recoverDocuments();
    }
}
