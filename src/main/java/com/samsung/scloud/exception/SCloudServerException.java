/*
 * Declares SCloudServerException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudServerException extends SCloudException {
}
