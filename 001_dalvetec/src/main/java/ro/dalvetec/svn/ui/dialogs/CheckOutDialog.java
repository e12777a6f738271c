package ro.dalvetec.svn.ui.dialogs;

import java.io.File;

import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;

/**
 * Asks where and at which revision to check out a repository item.
 */
public class CheckOutDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static CheckOutDialog instance;

  /**
   * The checkout the user asked for.
   */
  private ExportDialog.ExportInfo checkoutInfo;

  /**
   * Constructor.
   */
  private CheckOutDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static CheckOutDialog getInstance() {
    if (instance == null) {
      instance = new CheckOutDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param url The item.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision proposed.
   * @param defaultRevision The revision used when the field is left empty.
   * @param context The SVN client.
   */
  public void showDialog(SVNURL url, SVNRevision pegRevision, SVNRevision revision, SVNRevision defaultRevision, SVNContext context) {
    JTextField target = new JTextField(30);
    JTextField rev = new JTextField(revision != null ? revision.toString() : "", 10);
    checkoutInfo = null;
    if (ask(context != null ? context.getParentWindow() : null, "Check out",
        form("Check out to folder:", target, "Revision:", rev))) {
      SVNRevision r = rev.getText().trim().isEmpty() ? defaultRevision : SVNRevision.parse(rev.getText().trim());
      checkoutInfo = new ExportDialog.ExportInfo(url, pegRevision, r, new File(target.getText().trim()), false);
    }
  }

  /**
   * @return The checkout asked for: the item, its revision and the target folder; null when canceled.
   */
  public ExportDialog.ExportInfo getCheckoutInfo() {
    return checkoutInfo;
  }
}
