/*
 * Fetches the user's sync statistics from the cloud SDK on its own thread and hands the outcome to
 * one callback: the statistics through onSuccess, or an SCloudException converted to
 * CloudException through onFailure.
 */
package com.sec.android.cloudagent;

import com.samsung.scloud.exception.SCloudException;
import com.samsung.scloud.model.SyncStatistics;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;

class ResultDispatchThread extends Thread {

    private final CloudCallback listener;

    ResultDispatchThread(CloudCallback callback) {
        super();
        this.listener = callback;
    }

    @Override
    public void run() {
        try {
            SyncStatistics stats = CloudSdkWrapper.sdk.getUserInfo();

            listener.onSuccess(stats);
        } catch (SCloudException e) {
            CloudException ex = CloudExceptionConverter.convert(e);
            listener.onFailure(ex);
        }
    }
}
