package ro.dalvetec.exml.zip.actions.operations;

/**
 * The rename operation.
 */
public interface RenameOperation {
  /**
   * Perform.
   */
  void perform();

  /**
   * Ask new name.
   * @param selectedFileName The selected file name.
   * @return The ask new name.
   */
  String askNewName(String selectedFileName);
}
