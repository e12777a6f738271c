/*
 * Base for per-format handlers: each holds a stylesheet path, label key, MIME type and extension,
 * converts source text into the document that is loaded, and names its document type.
 * AbstractDocumentEditor reads the path, caches the parsed stylesheet on the handler, and calls
 * convert before loading.
 */
package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

public abstract class DocumentTypeHandler {
  
  String styleSheetPath;
  
  /**
   * Starts null and is filled by the editor on first load, then reused for every later load of
   * this handler's format.
   */
  ParsedStylesheet stylesheet;
  
  String mimeType;
  
  String extension;
  
  String labelKey;

  public DocumentTypeHandler(String styleSheetPath, String labelKey, String mimeType, String extension) {
    this.styleSheetPath = styleSheetPath;
    this.labelKey = labelKey;
    this.mimeType = mimeType;
    this.extension = extension;
  }

  public String getStyleSheetPath() {
    return styleSheetPath;
  }
  
  public void setStylesheet(ParsedStylesheet stylesheet) {
    this.stylesheet = stylesheet;
  }
  
  public ParsedStylesheet getStylesheet() {
    return stylesheet;
  }

  public String getLabelKey() {
    return labelKey;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getExtension() {
    return extension;
  }
  
  /**
   * Do the (possible) conversion based on document type.
   */
  public abstract String convert(String text, String urlText, boolean replaceImages, boolean embedImages) throws ErrorListException;
  
  /**
   * Package-private; the editor uses the result to build a reference resolver and skips that step
   * when it is null.
   */
  abstract DocumentTypePO getDocumentType();
}
