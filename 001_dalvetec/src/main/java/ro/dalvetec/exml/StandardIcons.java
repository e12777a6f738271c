package ro.dalvetec.exml;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icons of the standard file operations.
 */
public final class StandardIcons {

  /**
   * Static access only.
   */
  private StandardIcons() {
  }

  /**
   * @param large <code>true</code> for a large icon.
   * @return The icon of the new folder action.
   */
  public static Icon getNewFolderIcon(boolean large) {
    return UIManager.getIcon("FileChooser.newFolderIcon");
  }
}
