package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The background tasks of the editors and the recently used values of the dialog fields.
 */
public class ThreadPoolAndHistoryTest {

  /**
   * A task runs in the background, in a thread named after its job.
   */
  @Test
  public void testTaskRunsNamed() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    AtomicReference<String> name = new AtomicReference<>();
    ThreadPool.execute((Runnable) () -> {
      name.set(Thread.currentThread().getName());
      done.countDown();
    }, "Validate a.xml");
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals("Validate a.xml", name.get());
  }

  /**
   * The last used URL comes first, without duplicates, and each field keeps its own.
   */
  @Test
  public void testRecentUrls() {
    UrlHistory history = UrlHistory.getInstance();
    history.addUrl("test.json.urls", "file:/a.json");
    history.addUrl("test.json.urls", "file:/b.json");
    history.addUrl("test.json.urls", "file:/a.json");
    history.addUrl("test.json.urls", " ");
    assertArrayEquals(new String[] {"file:/a.json", "file:/b.json"},
        history.getUrls("test.json.urls"));
    assertEquals(0, history.getUrls("test.other.urls").length);
    assertEquals(2, HistoryManager.getInstance().getHistory("test.json.urls").size());
  }
}
