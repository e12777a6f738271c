package ro.dalvetec.exml.treeeditor.actions.nodes;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * An action of a tree editor over the selected nodes: performing it applies its change
 * ({@link #applyChange()}), then updates its state from the new selection
 * ({@link #updateState()}).
 */
public abstract class TreeEditorAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param nameKey The key of the name of the action.
   * @param icon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public TreeEditorAction(String nameKey, Icon icon, Icon smallIcon, String category) {
    super(translator, nameKey, icon, smallIcon, category);
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    applyChange();
    updateState();
  }

  /**
   * Applies the change of the action to the selected nodes.
   */
  protected abstract void applyChange();

  /**
   * Updates the enabled (and checked) state of the action from the selected nodes.
   *
   * @return <code>true</code> if the action is enabled.
   */
  public abstract boolean updateState();
}
