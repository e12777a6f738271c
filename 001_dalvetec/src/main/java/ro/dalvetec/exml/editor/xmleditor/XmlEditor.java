package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.workspace.impl.editors.EditorManager;

import java.awt.Frame;

import ro.dalvetec.document.Descriptor;

import ro.dalvetec.contentcompletion.jsonschema.SchemaManager;
import ro.dalvetec.exml.editor.DocumentTypeInfo;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The xml editor.
 */
public class XmlEditor {

  /**
   * The components outline filter.
   */
  private String componentsOutlineFilter;

  /**
   * The embedded.
   */
  private boolean embedded;

  /**
   * Creates the xml editor.
   */
  public XmlEditor(Descriptor descriptor) {
  }

  /**
   * Returns the components outline filter.
   */
  public String getComponentsOutlineFilter() {
    return componentsOutlineFilter;
  }

  /**
   * Returns the document type info.
   */
  public DocumentTypeInfo getDocumentTypeInfo() {
    return null;
  }

  /**
   * Returns the editor context.
   */
  public XmlEditorContext getEditorContext() {
    return null;
  }

  /**
   * Returns the editor id.
   */
  public String getEditorId() {
    return null;
  }

  /**
   * Returns the parsing options.
   * (1 calls, e.g. XmlEditor.getParsingOptions(documentTypeInfo),)
   */ /*FIX*/
  public static Object getParsingOptions(DocumentTypeInfo documentTypeInfo) {
    return null;
  }

  /**
   * Returns the schema manager.
   */
  public SchemaManager getSchemaManager() {
    return null;
  }

  /**
   * Sets the components outline filter.
   */
  public void setComponentsOutlineFilter(String filterText) {
    this.componentsOutlineFilter = filterText;
  }

  /**
   * Sets the embedded.
   */
  public void setEmbedded(boolean flag) {
    this.embedded = flag;
  }

  /**
   * Creates the xml editor.
   */
  public XmlEditor(Frame frame, EditorManager editorManager, Object object, Object object2, Object object3) {
  }
}
