package ro.dalvetec.diff.ui;

/**
 * Asked to move to the previous or the next difference.
 */
public interface DiffNavigationListener {

  /** Selects the previous difference. */
  void selectPrevious();

  /** Selects the next difference. */
  void selectNext();
}
