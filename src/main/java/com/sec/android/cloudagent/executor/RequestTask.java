package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.request.Task;

public class RequestTask implements Runnable{
	private Task request;
	private RequestTask(Task request){ this.request = request; }
	
	public static RequestTask of(Task request) { return new RequestTask(request); }
	public Task getRequest() { return request; }
	
	/**
	 * Two wrappers are equal when their requests are equal, which the executor's contains and
	 * remove lookups depend on; a wrapper whose request is null never matches.
	 */
	@Override
	public boolean equals(Object object) {
		boolean equal = false;
		if(object instanceof RequestTask){
			RequestTask task = (RequestTask)object;
			if((task.request != null) && task.request.equals(request)) equal = true;	
		}		
		return equal;
	}
	
	/**
	 * The hash comes from the request's string form and throws NullPointerException for a null
	 * request.
	 */
	@Override
	public int hashCode() { return request.toString().hashCode(); }
	
	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		// The request executes only when prepare succeeds and no deinit is pending, and is
		// cancelled otherwise. prepare is called first, so it still runs during deinit.
		if(request.prepare() && !CloudManager.deInitRequested) {
			request.execute();
		}
		else{
			request.cancel();
		}
		long endTime = System.currentTimeMillis();
		Logger2.debug("PROFILE",request.getClass().getSimpleName()+" Complete : "+(endTime - startTime) );
	}
	@Override
	public String toString() { return request.toString(); }
}
