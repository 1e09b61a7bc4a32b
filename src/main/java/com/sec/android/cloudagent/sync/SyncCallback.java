/*
 * Receives the end of a sync run: a failure cause, or the document and music sync ids on
 * completion.
 */
package com.sec.android.cloudagent.sync;

public interface SyncCallback {
	boolean onFailure(String cause);
	boolean onComplete(String docSid, String musicSid);
}
