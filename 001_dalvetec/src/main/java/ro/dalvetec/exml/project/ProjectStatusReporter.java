package ro.dalvetec.exml.project;

import ro.dalvetec.exml.editor.EditorStatus;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;

/**
 * The project status reporter.
 */
public class ProjectStatusReporter {
  /** The transformation assistant. */
  private XmlEditorTransformSupport transformationAssistant;

  /**
   * Get transformation assistant.
   * @return The transformation assistant.
   */
  public XmlEditorTransformSupport getTransformationAssistant() {
    return transformationAssistant;
  }
  /** The status. */
  private EditorStatus status;

  /**
   * Set status.
   * @param editorStatus The editor status.
   * @return The set status.
   */
  public void setStatus(EditorStatus editorStatus) {
    this.status = editorStatus;
  }
}
