/*
 * Declares SCloudSSLException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudSSLException extends SCloudException {
}
