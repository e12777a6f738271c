package ro.dalvetec.svn.ui.dialogs;

import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.operations.PathInfo;

/**
 * Asks where a branch or a tag is created, from which revision and with which message.
 */
public class BranchTagDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static BranchTagDialog instance;

  /**
   * The destination URL, decoded.
   */
  private String destination;

  /**
   * The revision copied.
   */
  private SVNRevision sourceRevision;

  /**
   * The commit message.
   */
  private String commitMessage;

  /**
   * Constructor.
   */
  private BranchTagDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static BranchTagDialog getInstance() {
    if (instance == null) {
      instance = new BranchTagDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param context The SVN client.
   * @param title The title, null for the default one.
   * @param source The copied item.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision proposed.
   * @param defaultRevision The revision used when the field is left empty.
   * @param proposedDestination The destination proposed.
   * @param pathInfo The selected paths.
   * @param kind The kind of copy, 2 for the repository browser.
   */
  public void showDialog(SVNContext context, String title, SVNURL source, SVNRevision pegRevision, SVNRevision revision, SVNRevision defaultRevision, SVNURL proposedDestination, PathInfo pathInfo, byte kind) {
    JTextField to = new JTextField(proposedDestination.toDecodedString(), 40);
    JTextField rev = new JTextField(revision != null ? revision.toString() : "", 10);
    JTextField message = new JTextField(30);
    if (ask(context != null ? context.getParentWindow() : null, title != null ? title : "Branch/Tag",
        form("From:", new JTextField(source.toDecodedString()), "To URL:", to, "Revision:", rev,
            "Commit message:", message))) {
      destination = to.getText().trim();
      sourceRevision = rev.getText().trim().isEmpty() ? defaultRevision : SVNRevision.parse(rev.getText().trim());
      commitMessage = message.getText();
    }
  }

  /**
   * @return The destination URL.
   * @throws SVNException When the URL is malformed.
   */
  public SVNURL getDestinationURL() throws SVNException {
    return SVNURL.parseURIDecoded(destination);
  }

  /**
   * @return The revision copied.
   */
  public SVNRevision getSourceRevision() {
    return sourceRevision;
  }

  /**
   * @return The commit message.
   */
  public String getCommitMessage() {
    return commitMessage;
  }

  /**
   * @return The options of the copy: none besides the source and the destination.
   */
  public Object getCopyOptions() {
    return null;
  }
}
