package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * One of the key actions of the tree-compare.
 * It compares the revisions selected by the user.
 * <p>
 * Clicking this action always means "compare 
 * revision i with revision j".
 *  
 *
 */
public class CompareAction extends TreeEntryAction {

  /**
   * Constructor for the compare action. 
   * 
   * @param repositoryUrlProvider Provides a repository URL.
   * @param svnClient SVN client reference
   * @param component Component receiving the action
   * @param hints Action hints
   */
  public CompareAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient,
      JComponent component, int hints) {
    super(repositoryUrlProvider, "", null, null, svnClient, component, hints, "Compare", "Compare");
  }


  /**
   * Enable the corresponding action.
   */
  @Override
  public void runAction() {
    boolean enabled = !running;
    if (enabled) {
      JTable table = (JTable) component;
      // Compare refers to revisions.
      this.setName(messages.getString("Compare_revisions"));
      if (table.getSelectedRowCount() == 1) {
        // When there is only one row selected, the action 
        // is named Compare with previous version, and is enabled
        // if the selected revision is modified from the previous.
        this.setName(messages.getString("Compare_with_previous_version"));
        SvnTableRow firstSelected = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), -1);
        // Only modified or replaced paths have an earlier version to compare against. Added and
        // deleted paths leave the action disabled.
        enabled = firstSelected.getChangedPath().getType() == 'M' || firstSelected.getChangedPath().getType() == 'R';
      }
      else if (table.getSelectedRowCount() == 2) {
        int[] selectedRows = table.getSelectedRows();
        SvnTableRow firstSelected = (SvnTableRow) table.getModel().getValueAt(selectedRows[0] , -1);
        SvnTableRow secondSelected = (SvnTableRow) table.getModel().getValueAt(selectedRows[1], -1);
        // Any two rows can be compared unless either one is a deletion, since a deleted path has
        // no content at its listed revision.
        enabled =  firstSelected.getChangedPath().getType() != 'D' && secondSelected.getChangedPath().getType() != 'D'; 

      }
      else {
        // With zero rows, or three or more, there is nothing to compare.
        enabled = false;
      }
    }
    setEnabled(enabled);
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_COMPARE_ID;
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
    	SvnTableRow firstSelected = null;
    	SvnTableRow secondSelected = null;
    	long firstRevision = -1;
    	long secondRevision = -1;
    	
    	JTable table = (JTable) component;
    	// With one row, its revision is compared with the one just before it on the same URL, for
    	// example r57 against r56.
    	if(table.getSelectedRowCount() == 1) {
        firstSelected = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        secondSelected = firstSelected;
        secondRevision = secondSelected.getLogEntry().getRevision();
        firstRevision = secondRevision - 1;
      }
    	else if(table.getSelectedRowCount() == 2) {
        int[] selectedRows = table.getSelectedRows();
        // The rows are ordered by index, so the outcome does not depend on the order in which the
        // selection was returned.
        int max = Math.max(selectedRows[0], selectedRows[1]);
        int min = Math.min(selectedRows[0], selectedRows[1]);
        firstSelected = (SvnTableRow) table.getModel().getValueAt(min, 0);
        secondSelected = (SvnTableRow) table.getModel().getValueAt(max, 0);
        secondRevision = secondSelected.getLogEntry().getRevision();
        firstRevision = firstSelected.getLogEntry().getRevision();
      }
    	
    	// The arguments are passed second-first. Bottom gets the higher-index row, or the selected
    	// revision when there is one row. Top gets the lower-index row, or the previous revision.
    	compareRevisions(secondSelected, firstSelected, secondRevision, firstRevision);
    }
  }

  /**
   * Execute the request to compare two revisions.
   * 
   * @param bottomRow Row of the first side of the comparison
   * @param topRow Row of the second side of the comparison
   * @param bottomRevision Revision of the first side
   * @param topRevision Revision of the second side
   */
  public void compareRevisions(SvnTableRow bottomRow, SvnTableRow topRow, 
      long bottomRevision, long topRevision) {
    
    try {
      // Each side uses its revision as both peg and operative revision, and carries the log author
      // of its own row.
      svnClient
          .getCompareSupport()
          .compare(getEntryUrl(bottomRow), SVNRevision.create(bottomRevision), SVNRevision.create(bottomRevision), bottomRow.getLogEntry().getAuthor(),
              getEntryUrl(topRow), SVNRevision.create(topRevision), SVNRevision.create(topRevision), topRow.getLogEntry().getAuthor(), false, true, true);
    }
    catch (SVNException exception) {
      // Failures, including URL parsing, are only displayed and never retried.
      ErrorDisplay.showError(exception.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
