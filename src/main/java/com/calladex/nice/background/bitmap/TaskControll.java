package com.calladex.nice.background.bitmap;

import com.calladex.nice.utils.ImageViewLock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements task pause, resume and cancel by setting flags and notifying a lock object taken from
 * static fields of ImageViewLock. Every TaskControll instance therefore controls the same shared
 * state. pause only sets the flag. resume and cancel also wake threads waiting on pauseTaskLock so
 * they can read the new flags.
 */
public class TaskControll implements TaskHandler {
    private AtomicBoolean isPasueTask = ImageViewLock.isPasueTask;
    private AtomicBoolean cancelAllTask = ImageViewLock.cancelAllTask;
    private Object pauseTaskLock = ImageViewLock.pauseTaskLock;

    /**
     * Temporarily stop the task from executing
     */
    @Override
    public void pause() {
    	isPasueTask.set(true);
    }
    
    /**
     * Restore the task to run
     */
    @Override
    public void resume() {
        isPasueTask.set(false);
        // notifyAll must run while holding the monitor of pauseTaskLock, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (pauseTaskLock) {
            pauseTaskLock.notifyAll();
        }
    }
    
    /**
     * The task stops executing and cannot be recovered
     */
    @Override
    public void cancel() {
        isPasueTask.set(true);
        cancelAllTask.set(true);
        // Waiters are woken so they see cancelAllTask set instead of staying blocked.
        synchronized (pauseTaskLock) {
            pauseTaskLock.notifyAll();
        }
    }
    
	@Override
	public boolean isPaused() {
		return isPasueTask.get();
	}
	@Override
	public boolean isCancelled() {
		return cancelAllTask.get();
	}
   
    @Override
    public boolean supportCancel() {
        return true;
    }
    
    @Override
    public boolean supportPause() {
        return true;
    }
    
    @Override
    public boolean supportResume() {
        return true;
    }
}
