package ro.dalvetec.diff.ui;

/**
 * Asked to move to the previous or the next difference.
 */
public interface DiffNavigationListener {

  /** Selects the previous difference. */
  void selectPrevious();

  /** Selects the next difference. */
  void selectNext();

  /** @return <code>true</code> if there is a previous item to move to once the first difference is passed. */
  boolean canSelectPrevious();

  /** @return <code>true</code> if there is a next item to move to once the last difference is passed. */
  boolean canSelectNext();
}
