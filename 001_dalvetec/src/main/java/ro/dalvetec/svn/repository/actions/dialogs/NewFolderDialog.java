package ro.dalvetec.svn.repository.actions.dialogs;

import javax.swing.JTextField;

import ro.dalvetec.svn.operations.PathInfo;

/**
 * Asks the name of a new repository folder and the commit message.
 */
public class NewFolderDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static NewFolderDialog instance;

  /**
   * The name of the folder.
   */
  private String folderName;

  /**
   * The commit message.
   */
  private String commitMessage;

  /**
   * Constructor.
   */
  private NewFolderDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static NewFolderDialog getInstance() {
    if (instance == null) {
      instance = new NewFolderDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param pathInfo The folder the new one goes in.
   */
  public void showDialog(PathInfo pathInfo) {
    JTextField name = new JTextField(20);
    JTextField message = new JTextField(30);
    String parent = pathInfo.getUrls().length > 0 ? pathInfo.getUrls()[0].toDecodedString() : "";
    if (ask(null, "New folder in " + parent, form("Folder name:", name, "Commit message:", message))) {
      folderName = name.getText().trim();
      commitMessage = message.getText();
    }
  }

  /**
   * @return The name of the folder.
   */
  public String getFolderName() {
    return folderName;
  }

  /**
   * @return The commit message.
   */
  public String getCommitMessage() {
    return commitMessage;
  }
}
