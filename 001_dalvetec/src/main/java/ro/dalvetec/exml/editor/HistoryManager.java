package ro.dalvetec.exml.editor;

/**
 * The history manager.
 */
public class HistoryManager {

  /**
   * The shared instance.
   */
  private static HistoryManager instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static HistoryManager getInstance() {
    if (instance == null) {
      instance = new HistoryManager();
    }
    return instance;
  }
}
