package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.XmlEditor;

/**
 * The transformation action of an editor: shows the transformation scenarios of the document, to
 * configure and apply them.
 */
public class TransformationAction extends ConfigureTransformationAction {

  /**
   * Creates the action.
   *
   * @param editor The editor of the document.
   * @param actionId The ID of the action.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public TransformationAction(XmlEditor editor, String actionId, boolean enabled) {
    super(editor, actionId, enabled);
  }
}
