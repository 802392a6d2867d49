/*
 * A reentrant lock built on this object's monitor: the owning thread may lock again, and the lock
 * is freed only after as many unlocks as locks.
 */
package unnamed;

public final class RecursiveLock {
    
    private Thread owner = null;

    private int holdCount = 0;

    public final synchronized void lock() throws InterruptedException {
        // wait releases the monitor so the owner can unlock
        while (!tryAcquire()) {
            wait();
        }
    }

    /**
     * Called from lock while that method already holds the monitor, so this synchronization
     * re-enters it.
     */
    private synchronized boolean tryAcquire() {
        if (owner == null) {
            owner = Thread.currentThread();
            holdCount = 1;
            return true;
        } else if (owner == Thread.currentThread()) {
            holdCount++;
            return true;
        } else return false;
    }

    /**
     * The final unlock clears the owner and wakes every waiting thread so that one of them can
     * take the lock.
     */
    public final synchronized void unlock() {
        if (owner != Thread.currentThread()) {
            throw new IllegalStateException(
                    "Thread calling release() " + "doesn't own mutex");
        }
        holdCount--;
        if (holdCount <= 0) {
            owner = null;
            notifyAll();
        }
    }
}
