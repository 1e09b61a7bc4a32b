/*
 * Declares SCloudNotSupportedException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudNotSupportedException extends SCloudException {
}
