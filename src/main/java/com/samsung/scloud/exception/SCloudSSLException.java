package com.samsung.scloud.exception;

public class SCloudSSLException extends SCloudException {
    public SCloudSSLException() {
        super();
    }

    public SCloudSSLException(String cause) {
        super(cause);
    }
}
