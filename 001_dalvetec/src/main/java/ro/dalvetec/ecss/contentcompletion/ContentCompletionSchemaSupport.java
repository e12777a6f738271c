package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorModel;

/**
 * The content completion schema support.
 */
public class ContentCompletionSchemaSupport {
  /** The xml editor model. */
  private XmlEditorModel xmlEditorModel;

  /**
   * Constructor.
   */
  public ContentCompletionSchemaSupport(XmlEditorModel xmlEditorModel) {
    this.xmlEditorModel = xmlEditorModel;
  }
}
