package ro.dalvetec.svn.repository.actions;

import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.location.UrlRevision;

/**
 * Asks where in the repository an item is copied and the commit message.
 */
public class CopyToDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static CopyToDialog instance;

  /**
   * The destination.
   */
  private UrlRevision destination;

  /**
   * The commit message.
   */
  private String commitMessage;

  /**
   * Constructor.
   */
  private CopyToDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static CopyToDialog getInstance() {
    if (instance == null) {
      instance = new CopyToDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param context The SVN client.
   * @param url The copied item.
   * @param directory True for a directory.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The copied revision.
   * @param repositoryRoot The repository root.
   * @throws SVNException When the destination URL is malformed.
   */
  public void showDialog(SVNContext context, SVNURL url, boolean directory, SVNRevision pegRevision, SVNRevision revision, SVNURL repositoryRoot) throws SVNException {
    JTextField to = new JTextField(url.toDecodedString(), 40);
    JTextField message = new JTextField(30);
    destination = null;
    if (ask(context != null ? context.getParentWindow() : null, "Copy to",
        form("Destination URL:", to, "Commit message:", message))) {
      destination = new UrlRevision(SVNURL.parseURIDecoded(to.getText().trim()), revision);
      commitMessage = message.getText();
    }
  }

  /**
   * @return The destination, null when the user canceled.
   */
  public UrlRevision getDestination() {
    return destination;
  }

  /**
   * @return The commit message.
   */
  public String getCommitMessage() {
    return commitMessage;
  }
}
