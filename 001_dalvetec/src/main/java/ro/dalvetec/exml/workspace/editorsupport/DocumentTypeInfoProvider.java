package ro.dalvetec.exml.workspace.editorsupport;

import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.documenttype.DocumentTypeInformationImpl;

/**
 *  Can provide information about the DT associated with a WSEditor.
 */
public class DocumentTypeInfoProvider {
  
  /**
   * Completion handler. 
   */
  private final ContentCompletionHandler provider;

  /**
   * Class constructor.
   * 
   * @param provider The provider.
   */
  public DocumentTypeInfoProvider(ContentCompletionHandler provider) {
    // provider may be null; getDocumentTypeInfo then returns null.
    this.provider = provider;
  }
  
  /**
   * Find the DT config for the current document.
   * 
   * @param provider Content completion handler.
   * 
   * @return The DT config.
   */
  private static DocumentTypePO findDocumentType(ContentCompletionHandler provider) {
    // A null provider gives null.
    if (provider != null) {
      XmlEditorContext context = provider.getCompletionContext();
      if (context == null) {
        //Force content build.
        provider.stopCompletion();
        //Reget context.
        context = provider.getCompletionContext();
      }
      // The context is read at most twice. If it is still null after stopCompletion, no document
      // type is reported.
      if (context != null) {
        DocumentTypePO result = context.getDocumentType();
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Returns information about the DT associated with the current page.
   * 
   * @return Information about the DT, or <code>null</code> if there is no Document Type associated with the
   * current file.
   */
  public DocumentTypeInformation getDocumentTypeInfo() {
    // Each call builds a new DocumentTypeInformationImpl; nothing is cached.
    DocumentTypePO documentType = findDocumentType(provider);
    DocumentTypeInformationImpl result = null;
    if (documentType != null) {
      result = new DocumentTypeInformationImpl(documentType);
    }
    return result;
  }

}
