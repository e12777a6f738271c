package ro.dalvetec.basic.util.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Semaphore {
	/**
	 * Logger
	 */
	private static Logger logger = LoggerFactory.getLogger(Semaphore.class.getName());

	/**
	 * Current state
	 */
	int counter;
	
	/**
	 * Limit that the state can grow to.
	 */
	int maxCounter;
	
	/**
	 * Constructs an instance with the counter set to 0.
	 */
	public Semaphore() {
		this(0);
	}
	
	/**
	 * Constructs an instance.
	 * @param maxCounter	initial counter and max limit to grow the counter (at least 1)
	 */
	public Semaphore(int maxCounter) {
	    if (maxCounter <= 0) {
	        this.maxCounter = 1;
	    } else {
	        this.maxCounter = maxCounter;
	    }	    
	    // The counter takes the argument unclamped. The no-argument constructor gives counter 0
	    // with limit 1, so the first aquire blocks until a release.
	    this.counter = maxCounter;
	}

	/**
	 * Acquires a permit from this semaphore, blocking until one is available, and 
	 * throwing an InterruptedException if the current thread is interrupted. 
	 * If the thread is interrupted, then the current thread's interrupted status is cleared.
	 *
	 */
	public synchronized void aquire() throws InterruptedException {
		if (counter > 0) {
			counter --;
		} else {
			// The new Exception only puts the caller's stack trace in the debug log; nothing is
			// thrown.
			logger.debug("Waiting to aquire.", new Exception());
			while(counter <= 0) {
				wait();
			}
			counter --;
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Decresed the counter to: " + counter);
		}
		logger.debug("Notifying from aquire.", new Exception());
		// Wakes every waiting thread, so a release blocked at the limit is not passed over for an
		// acquirer that must go on waiting.
		notifyAll();
	}

	/**
	 * Acquires semaphore if counter > 0 else throw SemaphoreTimeoutException
	 * 
	 * @param mils	the maximum time to wait, in milliseconds. 
	 * If the thread is interrupted, then the current thread's interrupted status is cleared.
	 * @throws SemaphoreTimeoutException timeout exception
	 */
	public synchronized void aquireWithTimeout(int mils) throws SemaphoreTimeoutException {
		int lastState = 0;
		if (counter > 0) {
			counter --;
		} else {
			if(logger.isDebugEnabled()) {
				logger.debug("Waiting to aquire. Timout:" + mils, new Exception());
			}
			while(counter <= 0) {
				lastState = counter;
				try {
					// A wait of 0 ms waits until notified. An interrupt is logged, not rethrown.
					wait(mils);
				} catch (InterruptedException ie) {
					logger.warn(ie.getMessage(), ie);
				}
				// Any wakeup that leaves the counter unchanged, including an interrupt, ends in a
				// timeout.
				if(lastState == counter) {
					throw new SemaphoreTimeoutException();
				}
			}
			counter --;
		}
		if(logger.isDebugEnabled()) {
			logger.debug(this +"Decresed the counter to: " + counter);
		}
		logger.debug("Notifying from aquire.", new Exception());
		notifyAll();
			
	}
	
	/**
	 * Releases a permit, returning it to the semaphore.
	 * 
	 */
	public synchronized void release() {
		if(logger.isDebugEnabled()) {
			logger.debug("Counter: " + counter + " MaxCounter: " + maxCounter);
		}
		// Blocks while the counter is at the limit, and ignores interrupts while waiting.
		while(counter == maxCounter) {
			try {
				logger.debug("Waiting for a consumer to take a product.", new Exception());
				wait();
			} catch (InterruptedException e) {
			}
		}
		counter++;	
		logger.debug("Notifying from release.", new Exception());
		notifyAll();
	}
}
