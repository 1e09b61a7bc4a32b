package com.samsung.scloud.exception;

public class SCloudServerException extends SCloudException {
    public SCloudServerException() {
        super();
    }

    public SCloudServerException(String cause) {
        super(cause);
    }
}
