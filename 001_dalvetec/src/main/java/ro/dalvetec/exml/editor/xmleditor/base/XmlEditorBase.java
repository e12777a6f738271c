package ro.dalvetec.exml.editor.xmleditor.base;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The xml editor base.
 */
public class XmlEditorBase {

  /**
   * Creates the xml editor base.
   */
  public XmlEditorBase(EditorPageHost editorPageHost) {
  }
}
