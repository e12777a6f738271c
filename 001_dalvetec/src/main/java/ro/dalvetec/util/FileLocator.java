package ro.dalvetec.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Shows a local file in the file manager of the system (Explorer, Finder or the desktop's one).
 */
public final class FileLocator {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(FileLocator.class);

  private FileLocator() {
  }

  /**
   * Shows the file of an URL in the file manager, selected where the system allows it. URLs that
   * are not local files are ignored.
   *
   * @param url The URL of the file or folder.
   * @return <code>true</code> if the file manager was started.
   */
  public static boolean showInFileManager(URL url) {
    if (url == null || !"file".equals(url.getProtocol())) {
      return false;
    }
    File file = URLUtil.getCanonicalFileFromFileUrl(url);
    if (file == null) {
      return false;
    }
    try {
      if (Desktop.isDesktopSupported()
          && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE_FILE_DIR) && file.exists()) {
        Desktop.getDesktop().browseFileDirectory(file);
        return true;
      }
      String[] command;
      if (PlatformDetector.isWin()) {
        command = new String[] {"explorer.exe", "/select,", file.getAbsolutePath()};
      } else if (PlatformDetector.isMacOS()) {
        command = new String[] {"open", "-R", file.getAbsolutePath()};
      } else {
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir == null) {
          return false;
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
          Desktop.getDesktop().open(dir);
          return true;
        }
        command = new String[] {"xdg-open", dir.getAbsolutePath()};
      }
      new ProcessBuilder(command).start();
      return true;
    } catch (IOException | RuntimeException e) {
      LOGGER.debug("Could not show " + file + " in the file manager: " + e, e);
      return false;
    }
  }
}
