/*
 * Lets an executor ask, before running work, whether it may proceed now and whether a request is
 * admitted.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.request.Task;

interface ExecutionGate{
	boolean isIdle(); 
	boolean accepts(Task request);
}
