package ro.dalvetec.exml.editor.accessibility;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Gives the users of screen readers feedback that the program shows no other way.
 */
public class ScreenReaderHelper {

  /**
   * The instance.
   */
  private static final ScreenReaderHelper INSTANCE = new ScreenReaderHelper();

  /**
   * Private constructor, see {@link #getInstance()}.
   */
  private ScreenReaderHelper() {
  }

  /**
   * @return The instance.
   */
  public static ScreenReaderHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Alerts the user with the system sound, which the screen readers announce.
   */
  public void alert() {
    if (!GraphicsEnvironment.isHeadless()) {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
