package ro.dalvetec.svn.wc.actions;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.svn.SVNContext;

/**
 * Asks the revision and the depth a working copy is updated to.
 */
public class UpdateRevisionDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static UpdateRevisionDialog instance;

  /**
   * The revision.
   */
  private SVNRevision revision;

  /**
   * The revision as the user typed it.
   */
  private String revisionText;

  /**
   * The depth.
   */
  private SVNDepth depth;

  /**
   * Constructor.
   */
  private UpdateRevisionDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static UpdateRevisionDialog getInstance() {
    if (instance == null) {
      instance = new UpdateRevisionDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param file The updated item.
   * @param repositoryRoot The repository of the item, may be null.
   * @param revision The revision proposed.
   * @param lastChangedRevision The last revision that changed the item.
   * @param context The SVN client.
   */
  public void showDialog(File file, SVNURL repositoryRoot, SVNRevision revision, SVNRevision lastChangedRevision, SVNContext context) {
    JTextField rev = new JTextField(revision != null ? revision.toString() : "HEAD", 10);
    JComboBox<SVNDepth> depthBox = new JComboBox<>(new SVNDepth[] {SVNDepth.INFINITY, SVNDepth.IMMEDIATES,
        SVNDepth.FILES, SVNDepth.EMPTY});
    if (ask(context != null ? context.getParentWindow() : null, "Update " + (file != null ? file.getName() : ""),
        form("Revision:", rev, "Depth:", depthBox))) {
      this.revisionText = rev.getText().trim();
      this.revision = SVNRevision.parse(revisionText);
      this.depth = (SVNDepth) depthBox.getSelectedItem();
    }
  }

  /**
   * @return The revision.
   * @throws NumberFormatException When the typed text is no revision.
   */
  public SVNRevision getRevision() throws NumberFormatException {
    if (revision != null && !revision.isValid()) {
      throw new NumberFormatException("Not a revision: " + revisionText);
    }
    return revision;
  }

  /**
   * @return The depth.
   */
  public SVNDepth getDepth() {
    return depth;
  }
}
