package ro.dalvetec.exml.editor;

/**
 * The file type association util.
 */
public interface FileTypeAssociationUtil {

  /**
   * Returns the association.
   */
  public static void getAssociation(String text, String extension) {
  }
}
