package ro.dalvetec.ecss.extensions.api;

/**
 * The document content changed event.
 */
public interface DocumentContentChangedEvent {
  /**
   * Gets the offset.
   */
  int getOffset();

  /**
   * Gets the type.
   */
  int getType();
}
