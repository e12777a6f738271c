/*
 * Adds a working-copy tree action that shows or hides the contents of ignored directories. It is
 * enabled only when no action is running and the model type matches "All_files" in a `==`
 * comparison. The enabled state is re-checked at every invocation, before the tree's flag is
 * flipped.
 */
package ro.dalvetec.svn.trees.treetable.wc.view.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.wc.actions.AbstractSvnAction;

/**
 * Show all files & folders content from the Ignore directories.
 */
public class ShowIgnoredDirsContentAction extends AbstractSvnAction {
	public ShowIgnoredDirsContentAction( SVNContext svnCtx, JComponent mainComponent, int modelLocation, String registerId) {
  	super( messages.getString("Svn_show_ignored_dirs_content"), null, null,
        svnCtx, mainComponent, modelLocation, "Svn_show_ignored_dirs_content", registerId);
	}

	/** {@inheritDoc} */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_WC_SHOW_HIDE_IGNORED_DIRS_CONTENT_ID;
  }

	/** {@inheritDoc} */
  @Override
  public void updateEnabled() {
    setEnabled( !running && (svnClient.getModelTypeProvider().getModelType()
        == "All_files"));
  }

	/** {@inheritDoc} */
  @Override
  protected void performAction(ActionEvent actionevent) {
  	// Re-evaluating here means a click that arrives after the model type changed, or while another
  	// action runs, does nothing.
  	updateEnabled();
  	if (isEnabled()) {
    	svnClient.getWorkingCopyTree().toggleShowIgnoredDirsContent();
  	}
  }
}
