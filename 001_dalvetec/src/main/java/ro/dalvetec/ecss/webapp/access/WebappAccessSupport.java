package ro.dalvetec.ecss.webapp.access;

import java.awt.Window;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.workspace.api.util.ColorTheme;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * The colors of the web author, which has no Swing look and feel: a fixed light theme.
 */
public class WebappAccessSupport extends ThemeManager {
  /**
   * Gets the text background color.
   */
  public int[] getTextBackgroundColor() {
    return new int[] {255, 255, 255};
  }

  /**
   * Gets the text components background color.
   */
  public int[] getTextComponentsBackgroundColor() {
    return new int[] {255, 255, 255};
  }

  /**
   * Gets the text foreground color.
   */
  public int[] getTextForegroundColor() {
    return new int[] {0, 0, 0};
  }

  /**
   * Gets the line highlight color.
   */
  public int[] getLineHighlightColor() {
    return new int[] {240, 245, 255};
  }

  /**
   * Gets the window background color.
   */
  public int[] getWindowBackgroundColor() {
    return new int[] {238, 238, 238};
  }

  /**
   * Gets the window foreground color.
   */
  public int[] getWindowForegroundColor() {
    return new int[] {0, 0, 0};
  }

  /**
   * Gets the info background color.
   */
  public int[] getInfoBackgroundColor() {
    return new int[] {255, 255, 225};
  }

  /**
   * Gets the info foreground color.
   */
  public int[] getInfoForegroundColor() {
    return new int[] {0, 0, 0};
  }

  /**
   * Gets the selection foreground color.
   */
  public int[] getSelectionForegroundColor() {
    return new int[] {255, 255, 255};
  }

  /**
   * Gets the selection background color.
   */
  public int[] getSelectionBackgroundColor() {
    return new int[] {51, 153, 255};
  }

  /**
   * Gets the control foreground color.
   */
  public int[] getControlForegroundColor() {
    return new int[] {0, 0, 0};
  }

  /**
   * Gets the control background color.
   */
  public int[] getControlBackgroundColor() {
    return new int[] {238, 238, 238};
  }

  /**
   * Gets the control highlight color.
   */
  public int[] getControlHighlightColor() {
    return new int[] {184, 207, 229};
  }

  /**
   * Gets the inactive text color.
   */
  public int[] getInactiveTextColor() {
    return new int[] {128, 128, 128};
  }

  /**
   * Gets the inactive selection bg color.
   */
  public int[] getInactiveSelectionBgColor() {
    return new int[] {212, 212, 212};
  }

  /**
   * Gets the border color.
   */
  public int[] getBorderColor() {
    return new int[] {204, 204, 204};
  }

  /**
   * Gets the view tabs border color.
   */
  public int[] getViewTabsBorderColor() {
    return new int[] {204, 204, 204};
  }

  /**
   * Gets the fatal error color.
   */
  public int[] getFatalErrorColor() {
    return new int[] {153, 0, 0};
  }

  /**
   * Gets the error color.
   */
  public int[] getErrorColor() {
    return new int[] {255, 0, 0};
  }

  /**
   * Gets the warning color.
   */
  public int[] getWarningColor() {
    return new int[] {255, 200, 0};
  }

  /**
   * Gets the info color.
   */
  public int[] getInfoColor() {
    return new int[] {0, 128, 255};
  }
}
