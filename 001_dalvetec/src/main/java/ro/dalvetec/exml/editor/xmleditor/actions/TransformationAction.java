package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.json.JsonEditor;

/**
 * The transformation action.
 */
public class TransformationAction {

  /**
   * The enabled.
   */
  private boolean enabled;

  /**
   * Creates the transformation action.
   */
  public TransformationAction(JsonEditor jsonEditor, String text, boolean flag) {
  }

  /**
   * Sets the enabled.
   */
  public void setEnabled(boolean flag) {
    this.enabled = flag;
  }
}
