/*
 * Wraps another ThreadFactory so that every thread it hands out is a daemon and carries a name
 * suffix. Daemon threads do not keep the JVM alive once the other threads finish.
 */
package ro.dalvetec.basic.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Creates daemon threads.
 */
public class DaemonThreadFactory implements ThreadFactory {
  
  /**
   * The thread factory.
   */
  private ThreadFactory factory;
  
  /**
   * Constructor.
   * 
   * @param factory The thread factory.
   */
  public DaemonThreadFactory(ThreadFactory factory) {
    this.factory = factory;
  }

  /**
   * Creates a daemon thread factory based on the default thread factory.
   * 
   * @return A daemon thread factory.
   */
  public static ThreadFactory defaultThreadFactory() {
    return new DaemonThreadFactory(Executors.defaultThreadFactory());
  }
  
  /**
   * Creates a thread with the wrapped factory, marks it as daemon and appends a suffix to its name.
   *  
   * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
   */
  @Override
  public Thread newThread(Runnable r) {
    Thread thread = factory.newThread(r);
    if (!thread.isDaemon()) {
      thread.setDaemon(true);
    }
    // The suffix is added with no space before the dash, so a default-factory name such as
    // "pool-1-thread-1" becomes "pool-1-thread-1- daemon".
    thread.setName(thread.getName() +  "- daemon");
    return thread;
  }
}
