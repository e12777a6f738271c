package ro.dalvetec.diff.ui.files;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The edit actions of a comparison panel and the two actions that make the source or the target
 * side editable. Each of those two is a toggle: its selected state is the editable state of its
 * side.
 */
public class DiffActions extends EditActions {

  /**
   * Makes the source side editable, or read only again.
   */
  final ToolbarAction editSourceAction;

  /**
   * Makes the target side editable, or read only again.
   */
  final ToolbarAction editTargetAction;

  /**
   * Constructor.
   * 
   * @param diffPanel The comparison panel.
   * @param useSupportedActions <code>true</code> to create the copy actions only when the panel
   * supports merging.
   */
  public DiffActions(final DiffFilesPanel diffPanel, boolean useSupportedActions) {
    super(diffPanel, useSupportedActions);
    editSourceAction = new ToolbarAction(messages, "Edit_source", "Edit") {
      @Override
      protected void performAction(ActionEvent e) {
        diffPanel.setLeftEditable(!diffPanel.isLeftEditable());
        setSelected(diffPanel.isLeftEditable());
      }
    };
    editSourceAction.setSelected(diffPanel.isLeftEditable());
    editTargetAction = new ToolbarAction(messages, "Edit_target", "Edit") {
      @Override
      protected void performAction(ActionEvent e) {
        diffPanel.setRightEditable(!diffPanel.isRightEditable());
        setSelected(diffPanel.isRightEditable());
      }
    };
    editTargetAction.setSelected(diffPanel.isRightEditable());
  }
}
