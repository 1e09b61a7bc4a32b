/*
 * Collects one sync pass's planned work as lists: records to insert, values to update, ids to
 * delete, cache requests and directory tasks.
 */
package com.sec.android.cloudagent.sync;

import java.util.ArrayList;
import java.util.List;

public class SyncChanges {
	
	public List objects = new ArrayList();
	public List keys = new ArrayList();
	public List folders = new ArrayList();
	public List tasks = new ArrayList();
	public List removals = new ArrayList();
	public List localRemovals = new ArrayList();
	public List orphans = new ArrayList();


}
