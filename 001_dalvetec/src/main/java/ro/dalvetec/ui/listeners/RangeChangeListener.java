package ro.dalvetec.ui.listeners;

/**
 * Told when a range of a document changes.
 */
public interface RangeChangeListener {

  /**
   * A range changed.
   *
   * @param offset The start of the range.
   * @param length The length of the range.
   */
  void rangeChanged(int offset, int length);

  /**
   * The content changed in a way that has no range (a structure or style change).
   */
  void contentChanged();
}
