package ro.dalvetec.ui.ranges;

/**
 * Told of the changes of the range selected.
 */
public interface RangeSelectionListener {

  /**
   * The range selected changed.
   *
   * @param currentIndex  The index of the range selected, -1 if none.
   * @param previousIndex The index of the range selected before, -1 if none.
   * @param notifyAll     <code>true</code> if all the listeners are told.
   * @param forced        <code>true</code> if told even when the index did not change.
   */
  void selectionChanged(int currentIndex, int previousIndex, boolean notifyAll, boolean forced);
}
