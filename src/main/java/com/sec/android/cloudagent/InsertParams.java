/*
 * Table and values that CloudUriHelper.buildInsertParams fills; both start null.
 */
package com.sec.android.cloudagent;

import android.content.ContentValues;

public class InsertParams {
	String table=null;
	ContentValues values=null;
}
