package ro.dalvetec.basic.util.concurrent;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Acquiring and releasing permits from several threads.
 */
public class SemaphoreTest {

  /**
   * Two releases wait at the limit, then one thread acquires twice: the permit given back by the
   * first woken release must reach the waiting acquirer, not only the other release.
   */
  @Test(timeout = 10000)
  public void testAcquirerWokenBehindWaitingRelease() throws Exception {
    final Semaphore semaphore = new Semaphore(1);
    Thread r1 = start(semaphore::release);
    awaitWaiting(r1);
    Thread r2 = start(semaphore::release);
    awaitWaiting(r2);
    Thread acquirer = start(() -> {
      synchronized (semaphore) {
        try {
          semaphore.aquire();
          semaphore.aquire();
        } catch (InterruptedException e) {
          // Ends the thread.
        }
      }
    });
    acquirer.join(3000);
    assertFalse(acquirer.isAlive());
  }

  private static Thread start(Runnable r) {
    Thread t = new Thread(r);
    t.setDaemon(true);
    t.start();
    return t;
  }

  private static void awaitWaiting(Thread t) throws InterruptedException {
    while (t.getState() != Thread.State.WAITING) {
      Thread.sleep(5);
    }
  }
}
