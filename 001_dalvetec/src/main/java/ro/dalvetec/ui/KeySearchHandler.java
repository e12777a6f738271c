package ro.dalvetec.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Searches the rows of a component by the characters typed: the characters typed in a short
 * time make the search string; the search starts at the selected row and goes round. The key
 * events not used go to the component the standard way.
 */
public class KeySearchHandler {

  /** The time after which a new search string starts, in milliseconds. */
  static final long RESET_DELAY = 1000;

  /** The component searched. */
  private final KeySearchComponent component;
  /** The search string. */
  private final StringBuilder searchString = new StringBuilder();
  /** When the last character was typed. */
  private long lastTyped;

  /**
   * Constructor.
   *
   * @param component The component searched.
   */
  public KeySearchHandler(KeySearchComponent component) {
    this.component = component;
  }

  /**
   * @return The search string.
   */
  public String getSearchString() {
    return searchString.toString();
  }

  /**
   * Handles a key event of the component.
   *
   * @param e The key event.
   */
  public void handleKeyEvent(KeyEvent e) {
    int mask = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;
    boolean plain = (e.getModifiersEx() & mask) == 0;
    char c = e.getKeyChar();
    boolean printable = c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c);
    if (!plain || !printable) {
      component.processIgnoredKeyEvent(e);
      return;
    }
    if (e.getID() == KeyEvent.KEY_TYPED) {
      search(c, e.getWhen());
    }
    e.consume();
  }

  /**
   * Adds a character to the search string and selects the first matching row.
   *
   * @param c    The character.
   * @param when When it was typed, in milliseconds.
   * @return <code>true</code> if a row was found.
   */
  boolean search(char c, long when) {
    boolean fresh = when - lastTyped > RESET_DELAY;
    lastTyped = when;
    if (fresh) {
      searchString.setLength(0);
    }
    searchString.append(c);
    int rows = component.getRowCount();
    int[] selected = component.getSelectedRowIndexes();
    int start = selected != null && selected.length > 0 ? selected[0] : 0;
    if (fresh && searchString.length() == 1 && selected != null && selected.length > 0) {
      // A new search starts after the selected row, so typing a letter again goes to the next.
      start = start + 1;
    }
    String s = searchString.toString();
    return component.searchAndSelectMatch(start, rows, s)
        || component.searchAndSelectMatch(0, Math.min(start, rows), s);
  }
}
