package ro.dalvetec.ui;

import java.awt.event.KeyEvent;

/**
 * A component whose rows can be searched by typing the start of their text.
 */
public interface KeySearchComponent {

  /**
   * Selects the first row, from a start row inclusive to an end row exclusive, whose text starts
   * with a search string (ignoring the case).
   *
   * @param startRow     The start row, inclusive.
   * @param endRow       The end row, exclusive.
   * @param searchString The search string.
   * @return <code>true</code> if a row was found.
   */
  boolean searchAndSelectMatch(int startRow, int endRow, String searchString);

  /**
   * Processes a key event the search does not use, the standard way.
   *
   * @param e The key event.
   */
  void processIgnoredKeyEvent(KeyEvent e);

  /**
   * @return The indexes of the selected rows.
   */
  int[] getSelectedRowIndexes();

  /**
   * @return The number of rows.
   */
  int getRowCount();
}
