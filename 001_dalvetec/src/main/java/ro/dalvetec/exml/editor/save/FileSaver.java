package ro.dalvetec.exml.editor.save;

/**
 * Saves the modified editors, as needed before a validation or a transformation that reads the
 * files from disk.
 */
public interface FileSaver {
  /**
   * Saves all the modified editors except the new, never saved, ones.
   */
  void saveAllExceptNew();

  /**
   * Saves all the modified editors except the new ones.
   *
   * @param confirm <code>true</code> to ask the user first.
   */
  void saveAllExceptNew(boolean confirm);

  /**
   * Saves all the modified editors.
   */
  void saveAll();

  /**
   * Saves all the modified editors.
   *
   * @param confirm <code>true</code> to ask the user first.
   */
  void saveAll(boolean confirm);

  /**
   * Checks whether the file of the current editor changed on disk.
   */
  void checkForChangeInCurrentEditor();
}
