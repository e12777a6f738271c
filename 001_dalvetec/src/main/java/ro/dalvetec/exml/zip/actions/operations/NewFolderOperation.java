package ro.dalvetec.exml.zip.actions.operations;

/**
 * The new folder operation.
 */
public interface NewFolderOperation {
  /**
   * Ask folder name.
   * @return The ask folder name.
   */
  String askFolderName();
}
