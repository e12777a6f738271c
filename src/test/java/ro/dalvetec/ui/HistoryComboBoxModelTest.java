package ro.dalvetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The history of a combo box: the entries used in the session come first, last used first and
 * once, then the history it started with, after a separator.
 */
public class HistoryComboBoxModelTest {

  /**
   * Recent entries go first, an entry used again moves up, the history follows after a
   * separator, and removing keeps the history unless asked.
   */
  @Test
  public void testRecentBeforeHistory() {
    HistoryComboBoxModel model = new HistoryComboBoxModel(new String[] {"h1", "h2"}, null, null);
    model.addItem("a");
    model.addItem("b");
    model.addItem("a");
    assertEquals(Arrays.asList("a", "b", "h1", "h2"), model.getItems());
    assertFalse(model.hasSeparator(1));
    assertTrue(model.hasSeparator(2));
    assertEquals("h1", model.getElementAt(2));

    model.removeItem("h1", false);
    assertEquals(4, model.getSize());
    model.removeItem("h1", true);
    model.removeItem("b", false);
    assertEquals(Arrays.asList("a", "h2"), model.getItems());
  }
}
