package ro.dalvetec.svn.ui.dialogs.info;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.tmatesoft.svn.core.wc.SVNInfo;

/**
 * Shows the Subversion information of an item.
 */
public class SvnInfoDialog {

  /**
   * The dialog.
   */
  private static SvnInfoDialog instance;

  /**
   * Constructor.
   */
  private SvnInfoDialog() {
  }

  /**
   * @return The dialog.
   */
  public static SvnInfoDialog getInstance() {
    if (instance == null) {
      instance = new SvnInfoDialog();
    }
    return instance;
  }

  /**
   * Shows the information.
   *
   * @param info The information.
   * @param title The title, null for the default one.
   * @param parent The owner, may be null.
   */
  public void showInfo(SVNInfo info, String title, Component parent) {
    Object[][] rows = {
        {"URL", info.getURL()},
        {"Repository root", info.getRepositoryRootURL()},
        {"Repository UUID", info.getRepositoryUUID()},
        {"Revision", info.getRevision()},
        {"Node kind", info.getKind()},
        {"Last changed author", info.getAuthor()},
        {"Last changed revision", info.getCommittedRevision()},
        {"Last changed date", info.getCommittedDate()},
        {"Lock owner", info.getLock() != null ? info.getLock().getOwner() : null},
    };
    JTable table = new JTable(rows, new Object[] {"Property", "Value"});
    table.setEnabled(false);
    JOptionPane.showMessageDialog(parent, new JScrollPane(table), title != null ? title : "Information",
        JOptionPane.PLAIN_MESSAGE);
  }
}
