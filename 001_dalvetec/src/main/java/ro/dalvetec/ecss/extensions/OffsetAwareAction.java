package ro.dalvetec.ecss.extensions;

/**
 * The offset aware action.
 */
public interface OffsetAwareAction {
  /**
   * Sets the context offset.
   */
  void setContextOffset(int value);
}
