/*
 * Defines the documents table, one row per unique local_path with no _id column, and returns its
 * content URI.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class DocumentsTableSchema {
	public static String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS documents (local_path TEXT UNIQUE NOT NULL,local_last_modified INTEGER,operation_type INTEGER,need_to_sync INTEGER,number_of_tries INTEGER);";
	}

	public static Uri getContentUri() {
		return Uri.parse("content://cloud/data/documents");
	}
}
