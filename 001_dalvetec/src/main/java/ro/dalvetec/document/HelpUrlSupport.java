package ro.dalvetec.document;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;

/**
 * Tells whether the help pages linked from messages can be opened: a browser must be reachable
 * from this program.
 */
public final class HelpUrlSupport {

  /** <code>true</code> when help URLs can be opened in a browser. */
  public static final boolean available = canBrowse();

  /**
   * No instances.
   */
  private HelpUrlSupport() {
  }

  /**
   * @return <code>true</code> when the desktop lets this program open pages in a browser.
   */
  private static boolean canBrowse() {
    try {
      return !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
          && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    } catch (RuntimeException | LinkageError e) {
      return false;
    }
  }
}
