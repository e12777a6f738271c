package ro.dalvetec.exml.editor.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The outline handles a burst of document changes once, a delay after the last one.
 */
public class DelayedActionTimerTest {

  /**
   * Starting the timer again postpones the action; it then runs once.
   */
  @Test
  public void testBurstRunsOnce() throws Exception {
    AtomicInteger runs = new AtomicInteger();
    CountDownLatch done = new CountDownLatch(1);
    DelayedActionTimer timer = new DelayedActionTimer(100);
    timer.setAction(e -> {
      runs.incrementAndGet();
      done.countDown();
    });
    timer.start();
    timer.restart();
    timer.start();
    assertTrue(timer.isRunning());
    assertTrue(done.await(5, TimeUnit.SECONDS));
    Thread.sleep(300);
    assertEquals(1, runs.get());
    assertFalse(timer.isRunning());
  }

  /**
   * A stopped timer does not run its action; fireNow runs it at once.
   */
  @Test
  public void testStopAndFireNow() throws Exception {
    AtomicInteger runs = new AtomicInteger();
    DelayedActionTimer timer = new DelayedActionTimer(50);
    timer.addActionListener(e -> runs.incrementAndGet());
    timer.start();
    timer.stop();
    Thread.sleep(200);
    assertEquals(0, runs.get());
    CountDownLatch fired = new CountDownLatch(1);
    timer.addListener(e -> fired.countDown());
    timer.fireNow();
    assertTrue(fired.await(5, TimeUnit.SECONDS));
    assertEquals(1, runs.get());
  }
}
