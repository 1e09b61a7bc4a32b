/*
 * Declares SCloudParserException, an SCloudException subclass that adds no members.
 */
package com.samsung.scloud.exception;

public class SCloudParserException extends SCloudException {
}
