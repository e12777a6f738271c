package ro.dalvetec.exml.editor.save;

/**
 * Saves the edited documents before an operation that reads them from their files, such as a
 * transformation.
 */
public interface SaveHandler {

  /**
   * Saves all the modified documents.
   */
  void saveAll();

  /**
   * Saves all the modified documents.
   *
   * @param action <code>true</code> when the user asked for it.
   */
  void saveAll(boolean action);

  /**
   * Saves the modified documents that have a file already.
   */
  void saveAllExceptNew();

  /**
   * Saves the modified documents that have a file already.
   *
   * @param action <code>true</code> when the user asked for it.
   */
  void saveAllExceptNew(boolean action);

  /**
   * Checks whether the file of the current editor was changed outside the application.
   */
  void checkForChangeInCurrentEditor();
}
