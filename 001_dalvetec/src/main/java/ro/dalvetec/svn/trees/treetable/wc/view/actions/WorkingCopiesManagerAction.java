/*
 * Opens the working copies manager dialog with the stored working copies and the last used one.
 * When the dialog returns result 1, the edited list and the selection are saved through the
 * manager. The working copy tree is then refreshed, and the model type switcher is called with
 * "Working_copy" and "All_files". The action is enabled whenever no action is running.
 */
package ro.dalvetec.svn.trees.treetable.wc.view.actions;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComponent;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.wc.actions.AbstractSvnAction;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.wc.manager.WorkingCopyDialog;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;
import ro.dalvetec.svn.wc.manager.WorkingCopyManagerFactory;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Working copies manager action.
 */
@SuppressWarnings("serial")
public class WorkingCopiesManagerAction extends AbstractSvnAction {
  public WorkingCopiesManagerAction( SVNContext svnCtx, JComponent mainComponent, int modelLocation) {
    // On macOS without a custom theme the Mac icon is used; every other case gets the Win icon.
    // Unlike the show/hide actions, this constructor passes no register id.
    super(messages.getString("Svn_working_copies_manager"), null,
        Icons.getIcon((PlatformDetector.isMacOS() && !ThemeUtil.isCustomTheme()) ? "/images/SvnWCManagerMac16.png" : "/images/SvnWCManagerWin16.png"), svnCtx, mainComponent, modelLocation);
  }

  /** {@inheritDoc} */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_WC_WORKING_COPIES_MANAGER_ID;
  }

  /** {@inheritDoc} */
  @Override
  public void updateEnabled() {
    setEnabled(!running);
  }

  /** {@inheritDoc} */
  @Override
  protected void performAction(ActionEvent arg0) {
    // The enabled state is re-evaluated first, so the dialog never opens while another action is
    // running.
    updateEnabled();
    if (isEnabled()) {
      WorkingCopyDialog dialog = WorkingCopyDialog.getInstance();
      WorkingCopyManager wcManager = WorkingCopyManagerFactory.getManager();

      // The manager's working copies are wrapped as a list for the dialog, and the last used copy
      // is passed alongside them.
      dialog.showDialog(Arrays.asList(wcManager.getWorkingCopies()), wcManager.getLastUsedWorkingCopy());
      // Any other result leaves the stored working copies, the tree and the model type unchanged.
      if (dialog.getResult() == 1) {
        wcManager.setWorkingCopies(dialog.getWorkingCopies(), dialog.getSelectedWorkingCopy());
        
        // Refresh working copy path.
        svnClient.getWorkingCopyTree().refreshWorkingCopy();
        // Change model type if required.
        svnClient.getModelTypeSwitcher().switchModelType(
            "Working_copy",
            "All_files");
      }
    }
  }
}
