package ro.dalvetec.exml.workspace.internal.access;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorBase;

/**
 * The editor access.
 */
public class EditorAccess implements WSEditor {
  /** The editor. */
  private XmlEditorBase editor;
  /** The editor2. */
  private XmlEditorBase editor2;
  /** The editor3. */
  private XmlEditorBase editor3;

  /**
   * Constructor.
   * @param editor The editor.
   * @param editor2 The editor2.
   * @param editor3 The editor3.
   */
  public EditorAccess(XmlEditorBase editor, XmlEditorBase editor2, XmlEditorBase editor3) {
    this.editor = editor;
    this.editor2 = editor2;
    this.editor3 = editor3;
  }
}
