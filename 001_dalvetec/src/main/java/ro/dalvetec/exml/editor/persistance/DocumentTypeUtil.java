package ro.dalvetec.exml.editor.persistance;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * Finds what a document type (framework) rests on: the one it was copied from, its translations.
 */
public interface DocumentTypeUtil {

  /**
   * Finds the document type a customized one was copied from: the one of the same ID read from
   * another framework file.
   *
   * @param documentType The document type.
   * @param documentTypes The document types to look in.
   * @return The document type it was copied from; the document type itself when it is no copy.
   */
  public static DocumentTypePO findBaseDocumentType(DocumentTypePO documentType,
      List<DocumentTypePO> documentTypes) {
    for (DocumentTypePO candidate : documentTypes) {
      if (candidate != null && candidate.getId() != null && candidate.getId().equals(documentType.getId())
          && !String.valueOf(candidate.getStoreLocation()).equals(String.valueOf(documentType.getStoreLocation()))) {
        return candidate;
      }
    }
    return documentType;
  }

  /**
   * The translations of a document type (see {@link FrameworkResourceBundles#getBundle}).
   *
   * @param documentType The document type.
   * @return The translations, <code>null</code> when its framework has no "i18n" folder.
   */
  public static AuthorResourceBundle getAuthorResourceBundle(DocumentTypePO documentType) {
    return FrameworkResourceBundles.getBundle(documentType);
  }
}
