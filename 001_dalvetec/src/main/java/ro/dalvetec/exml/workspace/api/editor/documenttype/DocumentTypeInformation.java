package ro.dalvetec.exml.workspace.api.editor.documenttype;

/**
 * The document type information.
 */
public interface DocumentTypeInformation {
  /**
   * Get framework store location.
   * @return The framework store location.
   */
  String getFrameworkStoreLocation();

  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Get id.
   * @return The id.
   */
  String getID();
}
