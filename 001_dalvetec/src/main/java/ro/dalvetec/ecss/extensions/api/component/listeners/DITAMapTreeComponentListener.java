package ro.dalvetec.ecss.extensions.api.component.listeners;

/**
 * The dita map tree component listener.
 */
public interface DITAMapTreeComponentListener {
  /**
   * Document type changed.
   */
  static void documentTypeChanged() {
  }

  /**
   * Loaded document changed.
   */
  static void loadedDocumentChanged() {
  }

  /**
   * Modified state changed.
   */
  static void modifiedStateChanged(boolean flag) {
  }
}
