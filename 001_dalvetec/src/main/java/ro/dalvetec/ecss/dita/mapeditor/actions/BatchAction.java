/*
 * Menu action that brings the feedback comments view to the front when the workspace has it, and
 * otherwise asks the user to install the feedback plugin. The workspace passed to the constructor
 * is kept and used both to check for the view and to show it.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.docking.IViewsManager;
import ro.dalvetec.exml.FeedbackPluginUtil;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Shows the feedback comments manager view or offers to install the feedback plugin.
 */
@SuppressWarnings("serial")
public class BatchAction extends NamedAction {
	private StandalonePluginWorkspace workspace;

	public BatchAction(StandalonePluginWorkspace workspace) {
		super(messages.getString("show_feedback_comments_manager"), Icons.getIcon("/images/Feedback16.png"),
				"show_feedback_comments_manager");
		this.workspace = workspace;
	}

  @Override
  protected void handleAction(ActionEvent e) {
	  // Adapter that lets FeedbackPluginUtil check for and show views through the standalone
	  // workspace, so it needs no docking manager of its own.
	  IViewsManager viewsManager = new IViewsManager() {
		  @Override
		  public void showFrame(String viewID, boolean bringToFront) {
			  workspace.showView(viewID, bringToFront);
		  }

		  @Override
		  public boolean containsFrame(String viewID) {
			  return workspace.isViewAvailable(viewID);
		  }
	  };
	  if (FeedbackPluginUtil.isFeedbackViewPresent(viewsManager, "OxygenFeedbackViewID")) {
		  viewsManager.showFrame("OxygenFeedbackViewID", true);
		  
	  } else {
		  // Reached only when the feedback view ID is not available in the workspace.
		  FeedbackPluginUtil.promptPluginInstall("oxygen.feedback.plugin", "Oxygen Feedback Connector");
	  }
  }
}
