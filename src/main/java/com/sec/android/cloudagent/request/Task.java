package com.sec.android.cloudagent.request;

/**
 * Common interface for tasks.
 */
public interface Task {

    /**
     * Prepares the task.
     * @return True if successfully completed.
     */
    public abstract boolean prepare();

    /**
     * Runs the task's work; called after prepare has returned true.
     */
    public abstract void execute();

    /**
     * Cancels the task.
     */
    public abstract void cancel();

}
