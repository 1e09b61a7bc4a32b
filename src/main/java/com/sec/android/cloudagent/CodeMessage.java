/*
 * Immutable pairing of an integer code with its message text.
 */
package com.sec.android.cloudagent;

public class CodeMessage {
	public final int code;
	public final String message;		
	CodeMessage(int code, String message) {
		this.code=code;
		this.message=message;
	}
}
