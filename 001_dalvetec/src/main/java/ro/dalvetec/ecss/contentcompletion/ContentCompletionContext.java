package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorModel;

/**
 * The content completion context.
 */
public class ContentCompletionContext {
  /** The xml editor model. */
  private XmlEditorModel xmlEditorModel;

  /**
   * Constructor.
   */
  public ContentCompletionContext(XmlEditorModel xmlEditorModel) {
    this.xmlEditorModel = xmlEditorModel;
  }
}
