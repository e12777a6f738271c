package ro.dalvetec.exml.editor.xmleditor;

import javax.xml.stream.Location;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The xml editor page.
 */
public class XmlEditorPage {

  /**
   * Returns the document type provider.
   */
  public void getDocumentTypeProvider() {
  }

  /**
   * Returns the transformation assistant.
   */
  public TransformationAssistant getTransformationAssistant() {
    return null;
  }

  /**
   * Returns the validation option page id.
   */
  protected String getValidationOptionPageID() {
    return null;
  }

  /**
   * Returns the file extension.
   */
  public String getFileExtension() {
    return null;
  }

  /**
   * Returns the content type.
   */
  public String getContentType() {
    return null;
  }

  /**
   * Returns the text for empty document.
   */
  public String getTextForEmptyDocument() {
    return null;
  }

  /**
   * Returns the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Creates a text page.
   */
  protected PageTextEditor createTextPage() {
    return null;
  }

  /**
   * Returns the default schema manager.
   */
  public SchemaManager getDefaultSchemaManager() {
    return null;
  }

  /**
   * Returns the default scenario type.
   */
  public String getDefaultScenarioType() {
    return null;
  }

  /**
   * Returns the default schema manager usage.
   */
  public int getDefaultSchemaManagerUsage() {
    return 0;
  }

  /**
   * Returns the error scanner.
   */
  public ErrorScanner getErrorScanner() {
    return null;
  }

  /**
   * Resets the validation cache.
   */
  public void resetValidationCache() {
  }

  /**
   * Uses the detected schema.
   */
  public void useDetectedSchema() {
  }

  /**
   * Returns the error scanner.
   */
  public ErrorScanner getErrorScanner(SchemaDescriptor[] descriptors, String schemaLocation, String[] rootNamespaces) {
    return null;
  }
}
