package ro.dalvetec.basic.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * User data stored on adapter nodes.
 */
public class NodeAdapterTest {

  /**
   * Setting a key again replaces its value, and a null value removes only that key.
   */
  @Test
  public void testSetUserData() {
    NodeAdapter node = new NodeAdapter();
    node.setUserData("a", "1", null);
    node.setUserData("b", "2", null);
    node.setUserData("b", "3", null);
    assertEquals("3", node.getUserData("b"));
    node.setUserData("a", null, null);
    assertNull(node.getUserData("a"));
    assertEquals("3", node.getUserData("b"));
  }
}
