package ro.dalvetec.exml;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Switch to the previous open editor (the counterpart of {@link SwitchToNextEditorAction}).
 */
public class EditorManagerAction extends ToolbarAction {

  /**
   * @see EditorSwitcher
   */
  private final EditorSwitcher navigator;

  /**
   * Constructor
   * @param editorManager The manager of the open editors.
   */
  public EditorManagerAction(DitaMapEditorManager editorManager) {
    super(ACTION_CONTEXT, "Switch_to_previous_editor", "Navigation");
    this.navigator = EditorSwitcher.getInstance();
    navigator.setEditorManager(editorManager);
  }

  /**
   * Starts switching backward, unless a switch is already in progress.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if(!navigator.isSwitching()) {
      navigator.startSwitching(false);
    }
  }
}
