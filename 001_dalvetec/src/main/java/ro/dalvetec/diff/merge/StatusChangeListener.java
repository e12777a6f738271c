package ro.dalvetec.diff.merge;

/**
 * Change listener for the selected file status.
 *
 */
public interface StatusChangeListener {

  /**
   * Called when the status of a difference changes.
   *
   * @param diff Difference whose status changed.
   * @param newStatus New status.
   * @param oldStatus Old status.
   */
  void onStatusChanged(MergeDifference diff, byte newStatus, byte oldStatus);
}
