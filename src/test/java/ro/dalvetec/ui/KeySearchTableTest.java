package ro.dalvetec.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Typing in a {@link KeySearchTable} selects the first row starting with the typed text.
 */
public class KeySearchTableTest {

  /**
   * A table whose key events can be sent.
   */
  private static class Table extends KeySearchTable {
    /**
     * @param model The model.
     */
    Table(KeySearchTable.SearchableTableModel model) {
      super(model);
    }

    /**
     * @param c    The character typed.
     * @param when When.
     */
    void type(char c, long when) {
      processKeyEvent(new KeyEvent(this, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
    }
  }

  /**
   * @return A table of fruits, its only column selected.
   */
  private static Table fruits() {
    Table t = new Table(new KeySearchTable.SearchableTableModel(
        new Object[][] {{"apple"}, {"banana"}, {"blueberry"}, {"cherry"}},
        new String[] {"Fruit"}));
    t.setColumnSelectionInterval(0, 0);
    return t;
  }

  /**
   * The characters typed close together make one prefix.
   */
  @Test
  public void typedPrefixSelectsMatchingRow() {
    Table t = fruits();
    t.type('b', 3000);
    assertEquals(1, t.getSelectedRow());
    t.type('l', 3100);
    assertEquals(2, t.getSelectedRow());
  }

  /**
   * A new search, after a pause, starts after the selected row and wraps around.
   */
  @Test
  public void newSearchGoesToNextMatchAndWraps() {
    Table t = fruits();
    t.type('b', 3000);
    t.type('b', 7000);
    assertEquals(2, t.getSelectedRow());
    t.type('b', 11000);
    assertEquals(1, t.getSelectedRow());
  }
}
