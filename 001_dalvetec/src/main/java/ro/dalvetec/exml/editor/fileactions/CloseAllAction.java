/*
 * File-category toolbar action that asks the bound editor's manager to close all open editors.
 */
package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for close all action.
 *
 */
public class CloseAllAction extends ToolbarAction {
	
  /**
   * Editor.
   */
  private final SAEditorInterface editor;
	
	/**
	 * Constructor.
	 * 
	 * @param editor	Editor
	 */
  public CloseAllAction(SAEditorInterface editor) {
    super(translator, "File_Close_All", "File");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The editor is used only to reach its manager; which editors close is decided by closeAll.
    editor.getEditorManager().closeAll();
  }
}
