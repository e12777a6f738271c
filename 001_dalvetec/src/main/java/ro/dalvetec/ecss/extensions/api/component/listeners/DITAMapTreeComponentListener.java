package ro.dalvetec.ecss.extensions.api.component.listeners;

/**
 * The dita map tree component listener.
 */
public interface DITAMapTreeComponentListener {
  /**
   * Document type changed.
   */
  void documentTypeChanged();

  /**
   * Loaded document changed.
   */
  void loadedDocumentChanged();

  /**
   * Modified state changed.
   */
  void modifiedStateChanged(boolean flag);
}
