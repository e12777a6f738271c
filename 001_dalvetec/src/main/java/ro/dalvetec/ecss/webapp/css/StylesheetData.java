package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.css.StylesContext;

/**
 * Stylesheet content and identity for one document; StylesheetLoader is the implementation here.
 */
public interface StylesheetData {

  /**
   * CSS content, suitable for embedding in a style element.
   * 
   * @return Document stylesheet.
   */
  String getCssContent();

  /**
   * The full framework stylesheet content.
   * 
   * @return Document stylesheet.
   */
  String getFullCss();

  /**
   * The parsed stylesheet object.
   * 
   * @return Stylesheet object.
   */
  StylesContext getStylesheet();

  /**
   * CSS input sources of document framework files.
   */
  CSSInputSource[] getSources();

  /**
   * Get an id uniquely identifying the document.
   * 
   * @return DocumentId.
   */
  String getDocumentId();

  /**
   * Set an id uniquely identifying the document.
   * 
   * @param documentId DocumentId.
   */
  void setDocumentId(String documentId);

}
