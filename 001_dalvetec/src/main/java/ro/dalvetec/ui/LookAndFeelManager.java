package ro.dalvetec.ui;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the look and feel of the application and the settings that depend on it.
 */
public class LookAndFeelManager {

  /** The logger. */
  private static final Logger LOG = LoggerFactory.getLogger(LookAndFeelManager.class);

  /**
   * Private constructor, static access only.
   */
  private LookAndFeelManager() {
  }

  /**
   * Sets the look and feel of a class name; a null, empty or unusable name keeps the system look
   * and feel (the cross-platform one when there is no system one).
   *
   * @param className The class name of the look and feel.
   * @return <code>true</code> if the look and feel asked for was set.
   */
  public static boolean setLookAndFeel(String className) {
    if (className != null && !className.trim().isEmpty()) {
      try {
        UIManager.setLookAndFeel(className.trim());
        return true;
      } catch (Exception | LinkageError e) {
        LOG.warn("Cannot set the look and feel " + className + ": " + e);
      }
    }
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception | LinkageError e) {
      LOG.warn("Cannot set the system look and feel: " + e);
    }
    return false;
  }

  /**
   * Puts the defaults the application expects for the look and feel set.
   */
  public static void initialize() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // Tool tips stay long enough to be read.
    javax.swing.ToolTipManager.sharedInstance().setDismissDelay(20000);
    if (laf != null && UIManager.get("Tree.rowHeight") == null) {
      UIManager.put("Tree.rowHeight", 0);
    }
  }
}
