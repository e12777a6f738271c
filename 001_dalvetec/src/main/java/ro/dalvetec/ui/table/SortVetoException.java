package ro.dalvetec.ui.table;

/**
 * Thrown by a {@link SortListener} to cancel a sort.
 */
public class SortVetoException extends Exception {

  /**
   * @param message Why the sort is cancelled.
   */
  public SortVetoException(String message) {
    super(message);
  }
}
