package ro.dalvetec.ui.listeners;

/**
 * Tells listeners when ranges of a document change.
 */
public interface RangeChangeNotifier {

  /**
   * @param listener The listener to add.
   */
  void addListener(RangeChangeListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeListener(RangeChangeListener listener);
}
