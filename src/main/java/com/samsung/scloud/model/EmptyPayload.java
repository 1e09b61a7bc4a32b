/*
 * Declares an empty class with no fields or methods.
 */
package com.samsung.scloud.model;

public class EmptyPayload{
}
