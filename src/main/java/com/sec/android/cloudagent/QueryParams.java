/*
 * Query parts filled by the CloudUriHelper builders; fields left unset stay null.
 */
package com.sec.android.cloudagent;

public class QueryParams {
	String table=null;
	String selection=null;
	String[] projection=null;
	String[] selectionArgs=null;
	String groupBy=null;
	String limit=null;
}
