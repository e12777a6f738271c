package ro.dalvetec.ecss.extensions.api;

/**
 * The document content deleted event.
 */
public interface DocumentContentDeletedEvent {
  /**
   * Gets the deleted fragment.
   */
  String getDeletedFragment();
}
