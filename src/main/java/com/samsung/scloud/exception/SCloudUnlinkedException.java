package com.samsung.scloud.exception;

public class SCloudUnlinkedException extends SCloudException {
    public SCloudUnlinkedException() {
        super();
    }

    public SCloudUnlinkedException(String cause) {
        super(cause);
    }
}
