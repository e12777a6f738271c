/*
 * Wraps a persisted document type and exposes its store location, name and ID, with each getter
 * returning null when the wrapped document type is null.
 */
package ro.dalvetec.exml.workspace.documenttype;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Public API for accessing document type information.
 */
public final class DocumentTypeInformationImpl implements DocumentTypeInformation {
  /**
   * Document type described by this object.
   */
  private final DocumentTypePO documentType;
  
  /**
   * Constructor.
   *  
   * @param docType Document type.
   */
  public DocumentTypeInformationImpl(DocumentTypePO docType){
    // A null document type is accepted and makes every getter return null.
    this.documentType = docType;
  }

  @Override
  public String getFrameworkStoreLocation() {
    // Null without a document type, otherwise the type's store location.
    String result = null;
    if (this.documentType != null) {
      result = this.documentType.getStoreLocation();
    }
    return result;
  }

  @Override
  public String getName() {
    String result = null;
    if (this.documentType != null) {
      result = this.documentType.getName();
    }
    return result;
  }

  @Override
  public String getID() {
    String result = null;
    if (this.documentType != null) {
      result = this.documentType.getId();
    }
    return result;
  }
}
