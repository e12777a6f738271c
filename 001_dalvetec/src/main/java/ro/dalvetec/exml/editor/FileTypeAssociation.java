package ro.dalvetec.exml.editor;

/**
 * The file type association.
 */
public interface FileTypeAssociation {

  /**
   * Returns the content type.
   */
  String getContentType();
}
