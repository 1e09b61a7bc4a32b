/*
 * Base for the singleton managers. Each one owns a RequestExecutor backed by an unbounded deque
 * with a 5000 ms keep-alive. It passes itself as the executor's ExecutionGate, so a subclass's
 * isIdle and accepts decide when work runs and what gets in. submit filters requests through
 * accepts, moves a duplicate queued request to the front, ignores one already running, and
 * otherwise calls onRequestAdded before enqueueing.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.request.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public abstract class RequestManager implements ExecutionGate{
	private RequestExecutor executor = null;

	/**
	 * poolSize becomes the core thread count and queueCount the maximum pool size.
	 */
	public RequestManager(int poolSize,int queueCount,boolean pausable){
		executor = new RequestExecutor(
				 poolSize,
				 queueCount,
                 5000L, 
                 TimeUnit.MILLISECONDS,
                 new LinkedBlockingDeque<Runnable>(), this);
		executor.setPausable(pausable);
	}
	

	public abstract void onRequestAdded(Task request);
	public abstract void onBatchAdded();
	
	/**
	 * Calls are dropped silently once the executor has been shut down.
	 */
	public void submit(Task request){
		if(!executor.isShutdown()){
			if(accepts(request)){
				if(isQueued(request)){
					Logger2.info("Duplicated request : "+request);
					executor.prioritize(request); // to priotized the request
				} else if(isExecuting(request)){
					Logger2.info("Executing request : "+request);
				} else {
					onRequestAdded(request);
					executor.enqueue(request);					
				}
			} else {
				Logger2.warn(request.toString()+" does not put!!");
			}
			
		}
		
	}
	
	/**
	 * onBatchAdded runs once after the whole list, whether or not any item was accepted.
	 */
	public void enqueueAll(List<? extends Task> requestList){
		for(Task task : requestList) submit(task);
		onBatchAdded();
	}
	
	public void resume(){ executor.resume(); }
 
	public void cancelAll(){ 
		executor.shutdownNow();		
	} 
	
	
	public boolean isExecuting(Task request){ return executor.isExecuting(request); }

	public boolean isEmpty() { return executor.isIdle(); }

	public boolean isQueued(Task request){ return executor.isQueued(request); }
	
	public boolean isPaused() {
		return executor.isPaused();
	}
	public ArrayList getExecuting() {
		return executor.getExecuting();
	}
}
