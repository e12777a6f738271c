package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Context of a reference in a document.
 */
public interface DocumentReferenceContext {
  
  /**
   * Returns the reference location URL.
   *
   * @return The reference location URL.
   */
  public URL getLocationUrl();
  
  
  /**
   * Returns the value of the reference.
   *
   * @return The value of the reference.
   */
  public String getValue();
  
  /**
   * Returns the document type.
   *
   * @return The document type.
   */
  public DocumentTypePO getDocumentType();

}
