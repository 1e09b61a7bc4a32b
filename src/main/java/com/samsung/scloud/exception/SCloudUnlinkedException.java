/*
 * Declares SCloudUnlinkedException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudUnlinkedException extends SCloudException {
}
