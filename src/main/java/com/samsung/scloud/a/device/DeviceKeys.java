/*
 * Holds two public constant key strings, assigned once when the class loads.
 */
package com.samsung.scloud.a.device;

public class DeviceKeys{

	public static final String primaryKey, secondaryKey;
	static{
		primaryKey = "PRIMARY_KEY_PLACEHOLDER";
		secondaryKey = "SECONDARY_KEY_PLACEHOLDER";
	}
	
}
