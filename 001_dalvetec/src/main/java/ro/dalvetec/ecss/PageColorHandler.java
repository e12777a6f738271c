package ro.dalvetec.ecss;

import java.awt.Color;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The page color handler.
 */
public interface PageColorHandler {
  /**
   * Gets the text for empty document.
   */
  String getTextForEmptyDocument();

  /**
   * Gets the validation option page id.
   */
  String getValidationOptionPageID();

  /**
   * Gets the error scanner.
   */
  ErrorScanner getErrorScanner();

  /**
   * Gets the help page id.
   */
  String getHelpPageID();

  /**
   * Create text page.
   */
  PageTextEditor createTextPage();

  /**
   * Add reset cache and validate.
   */
  boolean addResetCacheAndValidate();

  /**
   * Add validate.
   */
  boolean addValidate();

  /**
   * Add configure validation action.
   */
  boolean addConfigureValidationAction();

  /**
   * Add validate options.
   */
  boolean addValidateOptions();

  /**
   * Gets the default schema manager.
   */
  SchemaManager getDefaultSchemaManager();

  /**
   * Gets the default java encoding.
   */
  String getDefaultJavaEncoding();

  /**
   * Gets the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Gets the content type.
   */
  String getContentType();

  /**
   * Sets the page color.
   */
  void setPageColor(Color color);
}
