package ro.dalvetec.exml;

import javax.swing.JComponent;

import ro.dalvetec.diff.ui.DiffPanelActions;
import ro.dalvetec.diff.ui.files.actions.DiffAction;

/**
 * Installs the actions of a comparison panel: the shortcut of each action works anywhere in the
 * panel (while the focus is in it).
 */
public class ActionManager {

  /**
   * Installs the actions.
   *
   * @param actions The actions of a comparison panel.
   */
  public ActionManager(DiffPanelActions actions) {
    for (DiffAction action : actions.getActions()) {
      action.registerWith(actions.getPanel(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
  }
}
