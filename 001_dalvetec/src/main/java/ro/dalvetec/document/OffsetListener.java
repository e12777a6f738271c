package ro.dalvetec.document;

/**
 * Interface for knowing when the offset is changed.
 */
public interface OffsetListener {
  /**
   * Called with the new offset each time it changes.
   */
  void onOffsetChanged(int offset);
}
