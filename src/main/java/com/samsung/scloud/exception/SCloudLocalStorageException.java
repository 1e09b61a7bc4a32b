package com.samsung.scloud.exception;

public class SCloudLocalStorageException extends SCloudException {
    public SCloudLocalStorageException() {
        super();
    }

    public SCloudLocalStorageException(String cause) {
        super(cause);
    }
}
