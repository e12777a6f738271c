package ro.dalvetec.exml.workspace.documenttype;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Utility class for creating document type information objects.
 */
public final class DocumentTypeInformations {
  
  /**
   * Private constructor in order to prohibit instantiation.
   */
  private DocumentTypeInformations() {
    // Throwing here also blocks instantiation through reflection, not just through the private
    // constructor.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Create a document type information wrapper.
   * 
   * @param documentType The document type.
   * 
   * @return The document type information, or <code>null</code> if the document type is <code>null</code>.
   */
  public static DocumentTypeInformation create(DocumentTypePO documentType) {
    // A null document type yields null rather than a wrapper whose getters would all return null,
    // so callers can test the result directly.
    DocumentTypeInformation result = null;
    if (documentType != null) {
      result = new DocumentTypeInformationImpl(documentType);
    }
    return result;
  }
}
