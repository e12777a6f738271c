/*
 * File-category toolbar action that asks the bound editor's manager to close the other editors.
 */
package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for close all but current action.
 *
 */
public class CloseOthersAction extends ToolbarAction {
	
  /**
   * Editor.
   */
  private final SAEditorInterface editor;
	
	/**
	 * Constructor.
	 * 
	 * @param editor	Editor
	 */
  public CloseOthersAction(SAEditorInterface editor) {
    super(translator, "File_Close_Others", "File");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The bound editor is passed as the reference for closeOtherEditors; which editors count as
    // others is decided by the manager.
    editor.getEditorManager().closeOtherEditors(editor);
  }
}
