/*
 * Task that marks a point in time and, when prepared, asks SyncManager to resume syncing. Identity
 * is its creation time, and execute and cancel do nothing.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.sync.SyncManager;

public class TimestampedTask implements Task {
	
	/**
	 * Set once, when the task is built, in milliseconds since the epoch.
	 */
	private final long createdTime = System.currentTimeMillis();

    @Override
    public void execute() {
        // not implemented
    }

    @Override
    public void cancel() {
     // not implemented
    }

    
    public long getCreatedTime(){
    	return createdTime;
    }
    
    // must override both equals and hashCode
    @Override
    public boolean equals(Object obj){
        boolean result = false;
        
        if(obj instanceof TimestampedTask){
            TimestampedTask toCompare = (TimestampedTask) obj;
            
            // Two tasks built in the same millisecond count as equal and collapse in a set.
            if(this.createdTime == toCompare.getCreatedTime()){
            	result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public int hashCode(){
        // The cast keeps only the low 32 bits of the time, which is enough because equal times
        // give equal hashes.
        return (int)createdTime;
    }

    @Override
    public boolean prepare() {
        // Returns SyncManager's answer from resumeSync as the result of prepare.
        return SyncManager.getInstance().resumeSync();
    }
    
    @Override
    public String toString(){
    	return getClass().getSimpleName() + " : " + createdTime;
    }

}
