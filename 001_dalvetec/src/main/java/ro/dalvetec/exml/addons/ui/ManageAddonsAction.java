/*
 * Toolbar action that, when performed, asks the AddonManager singleton to handle a user request to
 * manage add-ons; the constructor passes the Manage_addons key to ToolbarAction.
 */
package ro.dalvetec.exml.addons.ui;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action that requests the management of the add-ons.
 */
public class ManageAddonsAction extends ToolbarAction {

  /**
   * Constructor.
   */
  public ManageAddonsAction() {
    super(translator, "Manage_addons", "Help", true);
  }

  @Override
  protected void performAction(ActionEvent e) {
    AddonManager.getInstance().handleRequest(AddonManager.AddonRequestType.USER_REQUESTED_MANAGE_CHECKING);
  }
}
