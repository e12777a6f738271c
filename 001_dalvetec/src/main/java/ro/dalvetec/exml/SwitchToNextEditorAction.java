package ro.dalvetec.exml;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Switch to the next open editor.
 */
public class SwitchToNextEditorAction extends ToolbarAction {

	/**
   * @see EditorSwitcher
   */
  private final EditorSwitcher navigator;

  /**
   * Constructor
   * @param editorManager The manager of the open editors.
   */
  public SwitchToNextEditorAction(DitaMapEditorManager editorManager) {
    // Runs the ToolbarAction setup under the "Switch_to_next_editor" key in the "Navigation"
    // group, before the switcher is bound.
    super(ACTION_CONTEXT, "Switch_to_next_editor", "Navigation");
    // EditorSwitcher is a shared instance, so every new action rebinds it to this editor manager.
    this.navigator = EditorSwitcher.getInstance();
    navigator.setEditorManager(editorManager);
  }

  /**
   * Starts switching forward, unless a switch is already in progress.
   */
  @Override
  protected void performAction(ActionEvent e) {
    // Repeated triggers during a running switch are ignored instead of restarting it.
    if(!navigator.isSwitching()) {
      navigator.startSwitching(true);
    }

  }

}
