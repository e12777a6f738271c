/*
 * Adds a working-copy tree action that shows or hides the contents of unversioned directories.
 * Unlike the other show/hide actions, its only condition is that no action is running, so it works
 * in every model type.
 */
package ro.dalvetec.svn.trees.treetable.wc.view.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.wc.actions.AbstractSvnAction;

/**
 * Show all files & folders content from the Unversioned directories.
 */
public class ShowUnversionedDirsContentAction extends AbstractSvnAction {
	public ShowUnversionedDirsContentAction( SVNContext svnCtx, JComponent mainComponent, int modelLocation, String registerId) {
  	super( messages.getString("Svn_show_unversioned_dirs_content"), null, null,
        svnCtx, mainComponent, modelLocation, "Svn_show_unversioned_dirs_content", registerId);
	}

	/** {@inheritDoc} */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_WC_SHOW_HIDE_UNVERSIONED_DIRS_CONTENT_ID;
  }

	/** {@inheritDoc} */
  @Override
  public void updateEnabled() {
    // No model type check is done here, so only the `running` flag decides availability.
    setEnabled( !running);
  }

	/** {@inheritDoc} */
  @Override
  protected void performAction(ActionEvent actionevent) {
  	// The enabled state is refreshed before toggling, so the flag is not flipped while another
  	// action is running.
  	updateEnabled();
  	if (isEnabled()) {
    	svnClient.getWorkingCopyTree().toggleShowUnversionedDirsContent();
    }
  }
}
