/*
 * Defines the uploads table, which maps each unique local path to a required server path, and
 * returns its content URI.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class UploadsTableSchema {
	public static String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS uploads (_id INTEGER PRIMARY KEY AUTOINCREMENT,cloud_localpath TEXT UNIQUE NOT NULL,cloud_serverpath TEXT NOT NULL);";
	}

	public static Uri getContentUri() {
		return Uri.parse("content://cloud/data/uploads");
	}
}
