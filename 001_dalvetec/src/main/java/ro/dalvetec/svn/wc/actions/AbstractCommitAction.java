package ro.dalvetec.svn.wc.actions;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.commit.CommitState;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Mother class for actions that deal with committing resources to the repository
 */
public abstract class AbstractCommitAction extends AbstractSvnAction {

	/**
	 * Constructor.
	 * 
	 * @param actionName The action name.
	 * @param smallIcon The small icon.
	 * @param largeIcon The large icon.
	 * @param svnContext Context.
	 * @param component The component.
	 * @param actionKind The action kind.
	 * @param helpKey Help key for the action.
	 * @param helpBook Help book for the action.
	 */
	AbstractCommitAction(String actionName, Icon smallIcon, Icon largeIcon, SVNContext svnContext,
			JComponent component, int actionKind, String helpKey, String helpBook) {
		super(actionName, smallIcon, largeIcon, svnContext, component, actionKind, helpKey, helpBook);
	}

	/**
	 * Validates if the status of the selected items allows a commit.
	 * Shows a message when the selection cannot be committed.
	 */
	protected final boolean validateCommittable(CommitState commitState,
			String title){
		// A cancelled state returns false without showing any message.
		if (commitState.isCanceled()) {
			return false;
		}
		String errorMessage = commitState.getErrorMessage();
		// An error message from the state takes precedence. If there is no error and nothing to
		// commit, a generic message is shown instead.
		if (errorMessage == null && !commitState.hasCommittableChanges()) {
			//no error, but nothing to commit
			errorMessage = Messages.getString("Selected_resources_not_containing_committable_changes"); //$NON-NLS-1$
		}
		
		if(errorMessage != null){
			ErrorDisplay.showMessage(errorMessage, title, JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Returns true only when there is no error and there are committable changes.
		return true;
	}
}
