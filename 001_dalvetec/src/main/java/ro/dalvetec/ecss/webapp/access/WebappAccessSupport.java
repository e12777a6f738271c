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
 * The webapp access support.
 */
public class WebappAccessSupport extends ThemeManager {
  /**
   * Gets the text background color.
   */
  public int[] getTextBackgroundColor() {
    return null;
  }

  /**
   * Gets the text components background color.
   */
  public int[] getTextComponentsBackgroundColor() {
    return null;
  }

  /**
   * Gets the text foreground color.
   */
  public int[] getTextForegroundColor() {
    return null;
  }

  /**
   * Gets the line highlight color.
   */
  public int[] getLineHighlightColor() {
    return null;
  }

  /**
   * Gets the window background color.
   */
  public int[] getWindowBackgroundColor() {
    return null;
  }

  /**
   * Gets the window foreground color.
   */
  public int[] getWindowForegroundColor() {
    return null;
  }

  /**
   * Gets the info background color.
   */
  public int[] getInfoBackgroundColor() {
    return null;
  }

  /**
   * Gets the info foreground color.
   */
  public int[] getInfoForegroundColor() {
    return null;
  }

  /**
   * Gets the selection foreground color.
   */
  public int[] getSelectionForegroundColor() {
    return null;
  }

  /**
   * Gets the selection background color.
   */
  public int[] getSelectionBackgroundColor() {
    return null;
  }

  /**
   * Gets the control foreground color.
   */
  public int[] getControlForegroundColor() {
    return null;
  }

  /**
   * Gets the control background color.
   */
  public int[] getControlBackgroundColor() {
    return null;
  }

  /**
   * Gets the control highlight color.
   */
  public int[] getControlHighlightColor() {
    return null;
  }

  /**
   * Gets the inactive text color.
   */
  public int[] getInactiveTextColor() {
    return null;
  }

  /**
   * Gets the inactive selection bg color.
   */
  public int[] getInactiveSelectionBgColor() {
    return null;
  }

  /**
   * Gets the border color.
   */
  public int[] getBorderColor() {
    return null;
  }

  /**
   * Gets the view tabs border color.
   */
  public int[] getViewTabsBorderColor() {
    return null;
  }

  /**
   * Gets the fatal error color.
   */
  public int[] getFatalErrorColor() {
    return null;
  }

  /**
   * Gets the error color.
   */
  public int[] getErrorColor() {
    return null;
  }

  /**
   * Gets the warning color.
   */
  public int[] getWarningColor() {
    return null;
  }

  /**
   * Gets the info color.
   */
  public int[] getInfoColor() {
    return null;
  }
}
