package ro.dalvetec.exml.editor.outline;

import javax.swing.JComponent;

/**
 * The view of an outline: shows the tree of the document of an editor and follows its caret.
 */
public interface OutlineEventListener extends OutlineEventListener2 {
  /**
   * @return The component that shows the outline.
   */
  JComponent getViewComponent();

  /**
   * Shows the outline of another editor.
   *
   * @param editor The editor.
   */
  void attachEditor(CCEditorHolder editor);

  /**
   * Selects in the outline the node of the token at the caret.
   */
  void selectTokenAtCaret();
}
