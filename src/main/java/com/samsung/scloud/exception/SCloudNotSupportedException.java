package com.samsung.scloud.exception;

public class SCloudNotSupportedException extends SCloudException {
    public SCloudNotSupportedException() {
        super();
    }

    public SCloudNotSupportedException(String cause) {
        super(cause);
    }
}
