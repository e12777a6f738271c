/*
 * Toolbar action that, when performed, asks the AddonManager singleton to handle a user-requested
 * update check; the constructor passes the Check_for_addons_updates key to ToolbarAction.
 */
package ro.dalvetec.exml.addons.ui;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Trigger checking for extensions updates action.
 */
public class CheckAddonsUpdatesAction extends ToolbarAction {

  /**
   * Constructor.
   */
  public CheckAddonsUpdatesAction() {
    super(translator, "Check_for_addons_updates", "Help", true);
  }

  @Override
  protected void performAction(ActionEvent e) {
    AddonManager.getInstance().handleRequest(AddonManager.AddonRequestType.USER_REQUESTED_UPDATE_CHECKING);
  }
}
