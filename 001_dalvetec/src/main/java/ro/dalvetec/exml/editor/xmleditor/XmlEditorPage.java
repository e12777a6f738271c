package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.bundle.EditorDescriptor2;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import javax.xml.stream.Location;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The xml editor page.
 */
public class XmlEditorPage extends XmlEditorBase {

  /**
   * Creates an XML editor of a product.
   *
   * @param frame The frame of the editor.
   * @param editorManager The manager of the editor.
   * @param contentType The content type of the edited documents.
   * @param descriptor The descriptor of the product, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the debugger pages.
   * @param editorPanelHost The host of the editor panels.
   */
  public XmlEditorPage(Frame frame, DitaMapEditorManager editorManager, String contentType,
      EditorDescriptor2 descriptor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(frame, editorManager, contentType, descriptor, breakPointCreator, editorPanelHost);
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
