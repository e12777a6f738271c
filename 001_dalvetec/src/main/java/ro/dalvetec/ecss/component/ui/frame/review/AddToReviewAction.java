package ro.dalvetec.ecss.component.ui.frame.review;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.AddonInstaller;
import ro.dalvetec.exml.views.ViewConstants;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The "add to review task" action of the content fusion connector, shown while the connector is
 * not installed: it offers to install the connector, which adds the resources to review tasks.
 */
public class AddToReviewAction extends ToolbarAction {

  /**
   * @param actionId The key of the action, translated for its name.
   */
  public AddToReviewAction(String actionId) {
    super(MESSAGES, actionId, "Edit");
  }

  /**
   * Offers to install the content fusion connector.
   */
  @Override
  protected void performAction(ActionEvent e) {
    AddonInstaller.offerInstall(ViewConstants.contentFusionConnectorId, "Content Fusion Connector");
  }
}
