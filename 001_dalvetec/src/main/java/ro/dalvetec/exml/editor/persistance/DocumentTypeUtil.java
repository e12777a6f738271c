package ro.dalvetec.exml.editor.persistance;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * The document type util.
 */
public interface DocumentTypeUtil {

  /**
   * Finds the base document type.
   */
  public static DocumentTypePO findBaseDocumentType(DocumentTypePO documentType, List<DocumentTypePO> list) {
    return null;
  }

  /**
   * Returns the author resource bundle.
   */
  public static AuthorResourceBundle getAuthorResourceBundle(DocumentTypePO documentType) {
    return null;
  }
}
