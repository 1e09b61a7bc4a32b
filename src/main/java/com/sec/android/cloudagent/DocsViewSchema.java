/*
 * Creates the docs view, a column subset of cloudfiles rows whose media_type is 4; no content URI
 * is offered here.
 */
package com.sec.android.cloudagent;

public final class DocsViewSchema {
	public static String getCreateSql() {
		return "CREATE VIEW IF NOT EXISTS docs AS SELECT _id,_data,cloud_server_id,cloud_is_cached,cloud_is_available_offline,cloud_cached_path,cloud_revision,cloud_coverart_path,_display_name,_size,mime_type,date_added,date_modified FROM cloudfiles WHERE media_type=4;";
	}
}
