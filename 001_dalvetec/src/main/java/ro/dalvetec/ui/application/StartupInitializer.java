package ro.dalvetec.ui.application;

import javax.swing.ToolTipManager;

/**
 * Sets up, once, what the user interface needs before the first window shows.
 */
public class StartupInitializer {

  /** <code>true</code> once run. */
  private static boolean done;

  /**
   * Private constructor, static access only.
   */
  private StartupInitializer() {
  }

  /**
   * Sets up the user interface; later calls do nothing.
   */
  public static synchronized void run() {
    if (done) {
      return;
    }
    done = true;
    // Anti-aliased texts in all the components.
    System.setProperty("awt.useSystemAAFontSettings",
        System.getProperty("awt.useSystemAAFontSettings", "on"));
    ToolTipManager.sharedInstance().setDismissDelay(20000);
  }

  /**
   * @return <code>true</code> once run.
   */
  public static synchronized boolean isDone() {
    return done;
  }
}
