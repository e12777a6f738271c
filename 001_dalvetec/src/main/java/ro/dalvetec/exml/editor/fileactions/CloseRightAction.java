package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for close editors to the right of current action.
 *
 */
public class CloseRightAction extends ToolbarAction {
	
  /**
   * Editor.
   */
  private final SAEditorInterface editor;
	
	/**
	 * Constructor.
	 * 
	 * @param editor	Editor
	 */
  public CloseRightAction(SAEditorInterface editor) {
    super(translator, "File_Close_To_The_Right", "File");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // This editor marks the boundary; the manager closes the editors placed to its right.
    editor.getEditorManager().closeAllEditorsToTheRight(editor);
  }
}
