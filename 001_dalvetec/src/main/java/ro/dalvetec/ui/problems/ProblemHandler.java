package ro.dalvetec.ui.problems;

/**
 * Opens the problems.
 */
public interface ProblemHandler {

  /**
   * Opens a problem item.
   *
   * @param item        The item.
   * @param doubleClick <code>true</code> if opened by a double click.
   * @param requestFocus <code>true</code> to move the focus to the opened place.
   */
  void open(ProblemItem item, boolean doubleClick, boolean requestFocus);
}
