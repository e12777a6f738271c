package ro.dalvetec.exml.workspace.internal.editors;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorBase;

/**
 * The editor drop handler.
 */
public class EditorDropHandler {
  /** The xml editor base. */
  private XmlEditorBase xmlEditorBase;

  /**
   * Constructor.
   * @param xmlEditorBase The xml editor base.
   */
  public EditorDropHandler(XmlEditorBase xmlEditorBase) {
    this.xmlEditorBase = xmlEditorBase;
  }
}
