/*
 * Task whose only work happens in prepare, which asks CloudSdkWrapper whether the server id is
 * available offline and returns that answer. execute and cancel do nothing.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;

/**
 * Checks whether the file specified by cloudId is available offline.
 */
public class CloudIdCheckTask implements Task {

    private ServerId cloudId;
    
    public CloudIdCheckTask(ServerId cloudId){
        // A null id is refused at construction, so prepare never passes null to the wrapper.
        this.cloudId = CloudUtils.requireNonNull(cloudId, "CloudID should not be null !");
    }

    @Override
    public void execute() {
        // nothing to do really.
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean prepare() {
        boolean result = false;
        try {
            result = CloudSdkWrapper.isAvailableOffline(cloudId);
        } catch (CloudException e) {
            e.printStackTrace();
        }
        return result;
    }

}
