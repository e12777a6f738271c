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

  /**
   * Returns the history.
   * (3 calls, e.g. baseDirField.getComboBox().setModel(new PersistentHistoryComboBoxModel(HistoryManager.getI)
   */ /*FIX*/
  public Object getHistory(String key) {
    return null;
  }
}
