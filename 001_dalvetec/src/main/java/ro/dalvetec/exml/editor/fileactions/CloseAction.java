/*
 * File-category toolbar action that closes the editor it was built for through that editor's own
 * editor manager.
 */
package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for closing current action.
 *
 */
public class CloseAction extends ToolbarAction {
	
  /**
   * Editor.
   */
  private final SAEditorInterface editor;
	
	/**
	 * Constructor.
	 * 
	 * @param editor	Editor
	 */
  public CloseAction(SAEditorInterface editor) {
    super(translator, "File_Close", "File");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The action passes its bound editor, not whichever editor happens to be selected when it is
    // clicked.
    editor.getEditorManager().closeEditor(editor);
  }
}
