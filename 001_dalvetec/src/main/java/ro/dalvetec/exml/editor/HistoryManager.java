package ro.dalvetec.exml.editor;

/**
 * The history manager.
 */
public interface HistoryManager {

  /**
   * Returns the instance.
   * (3 calls, e.g. baseDirField.getComboBox().setModel(new PersistentHistoryComboBoxModel(HistoryManager.getI)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
