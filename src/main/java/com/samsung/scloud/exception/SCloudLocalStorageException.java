/*
 * Declares SCloudLocalStorageException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudLocalStorageException extends SCloudException {
}
