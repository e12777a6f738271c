/*
 * Adds a working-copy tree action that shows or hides deleted items. It is enabled only when no
 * action is running and the current model type matches "All_files" in a `==` comparison. Each run
 * re-checks that state before it flips the flag.
 */
package ro.dalvetec.svn.trees.treetable.wc.view.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.wc.actions.AbstractSvnAction;

/**
 * Show all deleted files and folders.
 */
public class ShowDeletedItemsAction extends AbstractSvnAction {
	public ShowDeletedItemsAction( SVNContext svnCtx, JComponent mainComponent, int modelLocation, String registerId) {
  	super( messages.getString("Show_deleted_items"), null, null,
        svnCtx, mainComponent, modelLocation, "Show_deleted_items", registerId);
	}

	/** {@inheritDoc} */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_WC_SHOW_HIDE_DELETED_ITEMS_ID;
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
  	// The enabled flag is refreshed first, so a stale value cannot let the toggle run after the
  	// model type changes or another action starts.
  	updateEnabled();
  	if (isEnabled()) {
    	svnClient.getWorkingCopyTree().toggleShowDeletedItems() ;
  	}
  }
}
