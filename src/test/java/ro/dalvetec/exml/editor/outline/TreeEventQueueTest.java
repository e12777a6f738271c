package ro.dalvetec.exml.editor.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.editor.outline.TreeEventQueue.TreeEvent;

/**
 * The outline queues the tree model events and drops those that a queued event already covers.
 */
public class TreeEventQueueTest {

  /**
   * A structure change of a node covers the changes below it, queued before or after.
   */
  @Test
  public void testStructureChangeCoversDescendants() {
    TreeEventQueue queue = new TreeEventQueue();
    assertTrue(queue.add(new TreeEvent(new Object[] {"r", "a", "b"}, TreeEvent.TYPE_NODES_CHANGED)));
    assertTrue(queue.add(new TreeEvent(new Object[] {"r", "a"}, TreeEvent.TYPE_STRUCTURE_CHANGED)));
    assertEquals(1, queue.size());
    assertFalse(queue.add(new TreeEvent(new Object[] {"r", "a", "c"}, TreeEvent.TYPE_STRUCTURE_CHANGED)));
    assertEquals(1, queue.size());
    // An expand is never covered by a structure change.
    assertTrue(queue.add(new TreeEvent(new Object[] {"r", "a", "c"}, TreeEvent.TYPE_EXPAND_PATH)));
    assertEquals(2, queue.size());
  }

  /**
   * The same node changed twice is queued once, at the end; a deeper expand replaces a shallower one.
   */
  @Test
  public void testDuplicatesAndExpands() {
    TreeEventQueue queue = new TreeEventQueue();
    queue.add(new TreeEvent(new Object[] {"r", "x"}, TreeEvent.TYPE_NODES_CHANGED));
    queue.add(new TreeEvent(new Object[] {"r", "y"}, TreeEvent.TYPE_NODES_CHANGED));
    queue.add(new TreeEvent(new Object[] {"r", "x"}, TreeEvent.TYPE_NODES_CHANGED));
    assertEquals(2, queue.size());
    assertEquals("y", ((TreeEvent) queue.get(0)).getPath()[1]);

    queue.clear();
    queue.add(new TreeEvent(new Object[] {"r", "a"}, TreeEvent.TYPE_EXPAND_PATH));
    assertTrue(queue.add(new TreeEvent(new Object[] {"r", "a", "b"}, TreeEvent.TYPE_EXPAND_PATH)));
    assertEquals(1, queue.size());
    assertFalse(queue.add(new TreeEvent(new Object[] {"r", "a"}, TreeEvent.TYPE_EXPAND_PATH)));
    assertFalse(queue.add(null));
  }

  /**
   * Past 50 queued events, a new change becomes a structure change of the root, which replaces
   * the queued changes.
   */
  @Test
  public void testTooManyEventsCollapseToRoot() {
    TreeEventQueue queue = new TreeEventQueue();
    for (int i = 0; i < 51; i++) {
      queue.add(new TreeEvent(new Object[] {"r", "n" + i}, TreeEvent.TYPE_NODES_CHANGED));
    }
    assertEquals(51, queue.size());
    queue.add(new TreeEvent(new Object[] {"r", "last"}, TreeEvent.TYPE_NODES_CHANGED));
    assertEquals(1, queue.size());
    TreeEvent root = (TreeEvent) queue.get(0);
    assertEquals(1, root.getPath().length);
    assertTrue(root.hasValidPath());
  }
}
