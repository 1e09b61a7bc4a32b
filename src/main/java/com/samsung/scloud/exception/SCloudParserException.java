package com.samsung.scloud.exception;

public class SCloudParserException extends SCloudException {
    public SCloudParserException() {
        super();
    }

    public SCloudParserException(String cause) {
        super(cause);
    }
}
