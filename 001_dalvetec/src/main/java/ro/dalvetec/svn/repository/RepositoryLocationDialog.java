package ro.dalvetec.svn.repository;

import javax.swing.JTextField;

import ro.dalvetec.svn.SVNContext;

/**
 * Asks the URL and the name of a repository location.
 */
public class RepositoryLocationDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static RepositoryLocationDialog instance;

  /**
   * The location given.
   */
  private RepositoryRootPO repositoryRoot;

  /**
   * Constructor.
   */
  private RepositoryLocationDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static RepositoryLocationDialog getInstance() {
    if (instance == null) {
      instance = new RepositoryLocationDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param location The location edited, null for a new one.
   * @param context The SVN client.
   */
  public void showDialog(RepositoryRootPO location, SVNContext context) {
    JTextField url = new JTextField(location != null ? location.getUrl() : "", 40);
    JTextField name = new JTextField(location != null && location.getName() != null ? location.getName() : "", 20);
    repositoryRoot = null;
    if (ask(context != null ? context.getParentWindow() : null, "Repository location",
        form("URL:", url, "Name:", name)) && !url.getText().trim().isEmpty()) {
      repositoryRoot = new RepositoryRootPO(url.getText().trim(), name.getText().trim());
    }
  }

  /**
   * @return The location given, null when the user canceled.
   */
  public RepositoryRootPO getRepositoryRoot() {
    return repositoryRoot;
  }
}
