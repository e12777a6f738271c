package ro.dalvetec.exml;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.UIManager;

import ro.dalvetec.basic.util.URLUtil;

/**
 * The icons of files and folders shown in trees, lists and menus.
 */
public final class IconFactory {

  /**
   * Static access only.
   */
  private IconFactory() {
  }

  /**
   * @param url A resource.
   * @return The icon of the resource: the system icon of a local file, the file icon otherwise.
   */
  public static Icon getIcon(URL url) {
    if (url != null && "file".equals(url.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      if (file != null && file.exists()) {
        return FileIcons.getIcon(file);
      }
    }
    return getIconForExtension(null, url == null ? null : URLUtil.getExtension(url.toString()), false);
  }

  /**
   * @param contentType The content type of the file, may be <code>null</code>.
   * @param extension The extension of the file, may be <code>null</code>.
   * @param large <code>true</code> for a large icon.
   * @return The icon of a file.
   */
  public static Icon getIconForExtension(String contentType, String extension, boolean large) {
    return UIManager.getIcon("FileView.fileIcon");
  }

  /**
   * @param open <code>true</code> for an open folder.
   * @return The icon of a folder.
   */
  public static Icon getFolderIcon(boolean open) {
    Icon icon = UIManager.getIcon(open ? "Tree.openIcon" : "Tree.closedIcon");
    return icon != null ? icon : UIManager.getIcon("FileView.directoryIcon");
  }

  /**
   * @param url A resource.
   * @return The icon drawn over the icon of the resource, <code>null</code> when it has none: a
   * local file that cannot be written is marked as read-only.
   */
  public static Icon getDecoration(URL url) {
    if (url != null && "file".equals(url.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      if (file != null && file.isFile() && !file.canWrite()) {
        return UIManager.getIcon("OptionPane.warningIcon");
      }
    }
    return null;
  }
}
