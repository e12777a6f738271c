package ro.dalvetec.exml.editor;

/**
 * Finds the file type association of a resource.
 */
public final class FileTypes {

  /**
   * Private constructor: static methods only.
   */
  private FileTypes() {
  }

  /**
   * Finds the association whose pattern matches the file name of a resource.
   *
   * @param systemId The system ID of the resource.
   * @param associations The associations to look in, <code>null</code> for the default ones.
   * @return The association, or <code>null</code> if none matches.
   */
  public static FileTypeAssociation findAssociation(String systemId,
      FileTypeAssociation[] associations) {
    if (systemId == null) {
      return null;
    }
    FileTypeAssociation[] all =
        associations != null ? associations : MimeTypeUtil.getDefaultFileTypeAssociations();
    String name = MimeTypeUtil.normalizeSystemId(systemId);
    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    FileTypeAssociation found = null;
    for (FileTypeAssociation a : all) {
      // The last matching association is the most specific one.
      if (a.matches(name)) {
        found = a;
      }
    }
    return found;
  }
}
