package ro.dalvetec.diff.ui;

import java.util.List;

import ro.dalvetec.diff.ui.files.DiffFilesPanel;
import ro.dalvetec.diff.ui.files.actions.DiffAction;
import ro.dalvetec.exml.editor.ActionProvider;

/**
 * Gives the actions of a comparison panel to the action manager, which installs them.
 */
public class DiffPanelActions implements ActionProvider {

  /**
   * The panel.
   */
  private final DiffFilesPanel panel;

  /**
   * Constructor.
   * 
   * @param panel The panel.
   */
  public DiffPanelActions(DiffFilesPanel panel) {
    this.panel = panel;
  }

  /**
   * @return The panel.
   */
  public DiffFilesPanel getPanel() {
    return panel;
  }

  /**
   * @return The actions of the panel.
   */
  public List<DiffAction> getActions() {
    return panel.getActionSet().getActions();
  }
}
