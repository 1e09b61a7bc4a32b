/*
 * Declares an empty class with no fields or methods.
 */
package com.sec.android.cloudagent;

public class ReservedHolder {
}
