/*
 * File-category toolbar action that asks the bound editor's manager to reopen the last closed
 * editor.
 */
package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for undo close tag.
 *
 */
public class UndoCloseTagAction extends ToolbarAction {
	
  /**
   * Editor.
   */
  private final SAEditorInterface editor;
	
	/**
	 * Constructor.
	 *
	 * @param editor	Editor
	 */
  public UndoCloseTagAction(SAEditorInterface editor) {
    super(translator, "Undo_close_tag", "File");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The bound editor only supplies the manager; which editor is reopened is decided by
    // reopenLastClosedEditor.
    editor.getEditorManager().reopenLastClosedEditor();
  }
}
