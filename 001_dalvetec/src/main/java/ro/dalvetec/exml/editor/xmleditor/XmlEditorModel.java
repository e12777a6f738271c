package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.Descriptor;

import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The xml editor model.
 */
public class XmlEditorModel {

  /**
   * The webapp mode.
   */
  private boolean webappMode;

  /**
   * Creates the xml editor model.
   */
  public XmlEditorModel(Descriptor descriptor) {
  }

  /**
   * Returns the editor context.
   */
  public XmlEditorContext getEditorContext() {
    return null;
  }

  /**
   * Returns the parser configuration.
   */
  public Object getParserConfiguration() {
    return null;
  }

  /**
   * Tells whether namespace aware.
   */
  public static boolean isNamespaceAware(XmlEditorContext xmlEditorContext) {
    return false;
  }

  /**
   * Sets the webapp mode.
   */
  public void setWebappMode(boolean flag) {
    this.webappMode = flag;
  }
}
