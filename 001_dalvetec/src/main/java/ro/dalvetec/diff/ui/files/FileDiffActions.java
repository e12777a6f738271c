package ro.dalvetec.diff.ui.files;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The actions of the visual file comparison: those of {@link DiffActions}, the toggle that shows or
 * hides the ancestor of a three-way comparison, and the actions of the Source and Target menus
 * (the same editable toggles as the popup menu).
 */
public class FileDiffActions extends DiffActions {

  /**
   * Shows or hides the ancestor; selected for a three-way comparison.
   */
  final ApplicationAction threeWayAction;

  /**
   * The action of the Source menu.
   */
  final ToolbarAction sourceMenuAction;

  /**
   * The action of the Target menu.
   */
  final ToolbarAction targetMenuAction;

  /**
   * Constructor.
   * 
   * @param panel The visual comparison panel.
   * @param preview <code>true</code> for a preview, which has no copy actions.
   */
  public FileDiffActions(final VisualDiffPanel panel, boolean preview) {
    super(panel, preview);
    threeWayAction = new ApplicationAction(messages, "Three_way_comparison",
        null, null, "Files_Diff", null) {
      @Override
      protected void performAction(ActionEvent e) {
        panel.setAncestorPanelVisible(isSelected());
        panel.performDiff();
      }
    };
    sourceMenuAction = editSourceAction;
    targetMenuAction = editTargetAction;
  }
}
