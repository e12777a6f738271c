/*
 * Toolbar action that, when performed, asks the AddonManager singleton to handle a user request to
 * install new add-ons; the constructor passes the Install_new_addons key to ToolbarAction.
 */
package ro.dalvetec.exml.addons.ui;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action that requests the installation of new add-ons.
 */
public class InstallAddonsAction extends ToolbarAction {

  /**
   * Constructor.
   */
  public InstallAddonsAction() {
    super(translator, "Install_new_addons", "Help", true);
  }

  @Override
  protected void performAction(ActionEvent actionevent) {
    AddonManager.getInstance().handleRequest(AddonManager.AddonRequestType.USER_REQUESTED_INSTALL_NEW);
  }
}
