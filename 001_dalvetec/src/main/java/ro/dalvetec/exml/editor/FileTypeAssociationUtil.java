package ro.dalvetec.exml.editor;

/**
 * Finds the file type association of a resource by its extension.
 */
public final class FileTypeAssociationUtil {

  /**
   * Private constructor: static methods only.
   */
  private FileTypeAssociationUtil() {
  }

  /**
   * Returns the association of a resource.
   *
   * @param systemId The system ID of the resource.
   * @param extension The extension of the resource, used when the system ID matches none.
   * @return The association, or <code>null</code>.
   */
  public static FileTypeAssociation getAssociation(String systemId, String extension) {
    FileTypeAssociation found = FileTypes.findAssociation(systemId, null);
    if (found == null && extension != null) {
      found = FileTypes.findAssociation("file." + extension, null);
    }
    return found;
  }
}
