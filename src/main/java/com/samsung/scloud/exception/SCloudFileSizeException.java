package com.samsung.scloud.exception;

/**
 * An I/O failure caused by the file's size; CloudExceptionConverter tests it before the general
 * I/O case.
 */
public class SCloudFileSizeException extends SCloudIOException {
}
