/*
 * Runnable that calls onNetworkChanged on the CloudManager it holds; startNetworkListener runs it
 * on a new thread.
 */
package com.sec.android.cloudagent;

class CloudManagerNetworkTask implements Runnable {
    final CloudManager cloudManager;

    CloudManagerNetworkTask(CloudManager cloudManager) {
        this.cloudManager = cloudManager;
    }

    @Override
    public void run() {
        cloudManager.onNetworkChanged();
    }
}
