/*
 * Thread pool that runs RequestTask wrappers, tracks which are running, can hold its workers at a
 * pause gate, and requeues cancelled cache requests once they finish. Each worker adds its task to
 * the executing list in beforeExecute and, if pausable, checks the ExecutionGate and waits on the
 * unpaused condition while paused. afterExecute removes the task and hands it to returnToPool.
 * pause and resume share the lock that guards the paused flag. isQueued, isExecuting and
 * prioritize build a fresh RequestTask and rely on its equality by request.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class RequestExecutor extends ThreadPoolExecutor{
	
	private ExecutionGate gate = null;
	private ReentrantLock lock = null;
	private Condition unpaused = null;
	private boolean paused;
	/**
	 * A task is added before the pause wait, so it counts as executing even while parked at the
	 * gate.
	 */
	private ArrayList executing = null;
	private boolean pausable = true;
	
	
	/**
	 * gate is consulted by every worker in beforeExecute; RequestManager passes itself here.
	 */
	public RequestExecutor(int corePoolSize, int maxPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ExecutionGate gate) {
		super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
		this.gate = gate;
		lock = new ReentrantLock();
		unpaused = lock.newCondition();
		// Touched by several worker threads, always while holding the list itself.
		executing = new ArrayList<Task>();
	}

	/**
	 * Requeues a cancelled cache request only while not deinitializing and while its file type's
	 * sync is on. DOC goes to ServerOperationManager, everything else to DownloadManager.
	 */
	private void returnToPool(Runnable runnable){
		if(CloudManager.deInitRequested) {
			Logger2.info("Don't add back  CA sign out");
			return;
		}
		RequestTask task = (RequestTask)runnable;
		Task request = task.getRequest();
		if(!(request instanceof CloudCacheRequest)) {
			Logger2.info("Don't add back to pool as it's not a CacheRequest");
			return;
		}
		CloudCacheRequest req = (CloudCacheRequest)request;
		CLOUD_FILE_TYPE type = req.getFileType();
		if(!SettingsManager.getInstance().isTypeEnabled(type)) {
			Logger2.info("Don't add back to pool as Sync is Off for:"+type);
			return;
		}
		// Only requests flagged as cancelled are requeued; a request that completed normally stops
		// here.
		if (((CloudCacheRequest)request).isCancelled()) {
			if(type == CLOUD_FILE_TYPE.DOC){
				Logger2.info("Adding back to ServerOperationManager's pool:"+req.getCloudId());
				ServerOperationManager.getInstance().submit(request); 
			}else{
				Logger2.info("Adding back to DownloadManager's pool:"+req.getCloudId());
				DownloadManager.getInstance().submit(request);
			}
			req.setCancelled(false);
		}
	}
	
	public void setPausable(boolean pausable) { this.pausable = pausable; }
	
	public boolean isIdle(){
		// This reports whether the pool is empty, which differs from ExecutionGate.isIdle, the
		// check for whether conditions allow work.
		return getQueue().isEmpty() && getExecuting().isEmpty();
	}
	
	public boolean isExecuting(Task request) {
		synchronized (executing) {
			// The request is wrapped so that contains matches through RequestTask.equals, which
			// compares the wrapped requests.
			return executing.contains(RequestTask.of(request));
		}
	}
	
	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable) {		
		super.afterExecute(runnable, throwable);
		synchronized (executing) {
			executing.remove(runnable);
		}
		// This runs after the removal so that, if the request is requeued into this same executor,
		// submit does not treat it as still executing.
		returnToPool(runnable);		
	}
	
	
	/**
	 * Only sets the flag; workers see it at their next beforeExecute, so tasks already past the
	 * gate keep running. Throws IllegalStateException when the executor is not pausable.
	 */
	public void pause(){
		if(!pausable){
			throw new IllegalStateException();
		}
		lock.lock();
		try{
			paused = true;
		} finally {
			lock.unlock();
		}		
	}
	
	/**
	 * Each call wraps the request in a new RequestTask; a rejection, such as after shutdownNow, is
	 * printed and the request is dropped.
	 */
	public void enqueue(Task request){
		try {
			execute(RequestTask.of(request));
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		synchronized (executing) {
			executing.add(r);
		}
		Logger2.debug("DownloadExecutor take!! "+r);
		if(pausable){
			// A gate that reports not idle pauses the whole pool, not only this worker, and only
			// resume clears it.
			if(!gate.isIdle()) pause();
			lock.lock();
			try{
				// The loop re-checks the flag after every wakeup, including spurious ones and
				// those from signalAll.
				while(paused){
					unpaused.await();
				}
			} catch(InterruptedException ie){
				// Restores the interrupt flag, as shutdownNow sets, and returns; the task still
				// runs, and RequestTask.run checks deInitRequested itself.
				t.interrupt();
			} finally {
				lock.unlock();
			}
		}
	}
	
	/**
	 * signalAll wakes every parked worker, and each re-checks paused under the lock. Throws
	 * IllegalStateException when the executor is not pausable.
	 */
	public void resume(){
		if(!pausable){
			throw new IllegalStateException();
		}
		lock.lock();
		try{
			paused = false;
			unpaused.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public boolean isQueued(Task request) {
		return getQueue().contains(RequestTask.of(request));
	}
	
	/**
	 * Moves an already queued request to the head of the deque so it is the next one taken; a
	 * request not in the queue is left alone. This needs the LinkedBlockingDeque that
	 * RequestManager supplies.
	 */
	public void prioritize(Task request) {
		RequestTask actual = RequestTask.of(request);
		LinkedBlockingDeque<Runnable> jobs = (LinkedBlockingDeque<Runnable>)getQueue();
		if (jobs.contains(actual)) {
			jobs.remove(actual);
			try {
				jobs.putFirst(actual);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPaused() { return paused; }
	public ArrayList getExecuting() {
		synchronized (executing) {
			Logger2.debug("Executing list size while retrieve ="+executing.size());
			// A copy, taken while holding the list, so callers may iterate it.
			return new ArrayList(executing);
		}
	}

	
}
