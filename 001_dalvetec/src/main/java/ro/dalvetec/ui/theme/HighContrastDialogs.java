package ro.dalvetec.ui.theme;

import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.HtmlEditorPane;

/**
 * Helps in High contrast mode actions.
 */
public class HighContrastDialogs {

  /**
   * I18n support.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Sets High contrast mode change info.
   *
   * @param hcActivated - the activated mode.
   */
  public static void showHighContrastModeChange(boolean hcActivated) {

    // The activation or deactivation text is followed by a space and then the restart text, so
    // both keys form one sentence pair.
    StringBuilder message = new StringBuilder();
    if (hcActivated) {
      message.append(messages.getString("High_contrast_activated"));
    } else {
      message.append(messages.getString("High_contrast_deactivated"));
    }
    message.append(" ");
    message.append(messages.getString("High_contrast_restart_message"));


    ApplicationContext applicationContext = ApplicationContext.getInstance();
    applicationContext.showInfoMessage(messages.getString("High_contrast_mode"), message.toString(), null);
  }

  /**
   * If in high contrast mode, check if the current Look and Feel allows it.
   * 
   * @param systemLookAndFeelName      - The system Look and Feel name.
   * @param configuredLookAndFeelTheme - The configured Look and Feel theme.
   * 
   * @return true if the appearance settings were configured to work in a High
   *         contrast mode.
   */
  public static boolean isHighContrastLookAndFeel(String systemLookAndFeelName, String configuredLookAndFeelTheme) {
    boolean areHighContrastSettingsHonored = false;
    ThemeManager tManager = ThemeManager.getInstance();

    // Outside a high contrast theme the result is always false, whatever the look and feel.
    if (tManager.isHighContrastTheme()) {
      // We are dealing with a HighContrast Theme.
      if ("javax.swing.plaf.metal.MetalLookAndFeel".equals(systemLookAndFeelName)) {
        areHighContrastSettingsHonored = true;
      }
      // or with a non-Classic theme
      if (!areHighContrastSettingsHonored && !"Classic".equals(configuredLookAndFeelTheme)) {
        areHighContrastSettingsHonored = true;
      }
    }

    return areHighContrastSettingsHonored;
  }

  /**
   * Shows a warning message for High contrast mode.
   *
   * @param applyChange - true to automatically apply changes.
   * @return the clicked button.
   */
  public static int showHighContrastWarning(boolean applyChange) {
    // Default to close button.
    int answer = JOptionPane.CANCEL_OPTION;
    // Outside high contrast no dialog is shown and CANCEL_OPTION is returned.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      Options options = Options.getInstance();
      StringBuilder message = new StringBuilder();
      message.append("<html><body>");
      message.append("<b>").append(messages.getString("High_contrast_mode_detected")).append("</b><br/><br/>");

      // The text is escaped before wrapping so characters such as < show as text inside the HTML
      // body. Lines are wrapped at 80 columns.
      message.append(IndentUtils.wrapText(BasicXmlUtil.escape(messages.getString("High_contrast_invalid_settings")), 80, null, false));
      message.append("</body></html>");

      HtmlEditorPane dialogPane = new HtmlEditorPane(
          "text/html",
          "",
          true);
      dialogPane.setOpaque(false);
      // The newlines inserted by wrapping would collapse in HTML, so they become <br> tags.
      dialogPane.setText(message.toString().replaceAll("\n", "<br>"));
      dialogPane.setEditable(false);

      String button1 = messages.getString("Enale_high_contrast");
      String button2 = messages.getString("Close");

      final int warningType = JOptionPane.WARNING_MESSAGE;
      final int optType = 3;
      String[] options2Show = { button1, button2 };

      answer = ErrorDisplay.showOptionDialog(
          dialogPane,
          messages.getString("High_contrast_mode"),
          warningType,
          optType,
          options2Show,
          button1);

      // Options change only when the answer is YES_OPTION and applyChange is set. The stored look
      // and feel is removed and the theme is forced to "Classic", which takes effect after a
      // restart.
      if (answer == JOptionPane.YES_OPTION && applyChange) {
        options.remove("appearance.lf");
        options.setStringProperty("lookAndFeel.theme", "Classic");
        ApplicationContext.getInstance()
            .showInfoMessage(messages.getString("Restart_application"));
      }
    }

    return answer;
  }

  /**
   * @return true if we are using a Windows Look and Feel and the native (XP style) theme is not active,
   * meaning the Windows Classic theme is in use.
   */
  public static boolean isWindowsNonClassicThemeActive() {
    // This compares against the platform's system look and feel class name, not against the one
    // currently installed.
    String systemLaf = UIManager.getSystemLookAndFeelClassName();

    boolean isWindowsLAFInUse = systemLaf.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")
        || systemLaf.equals("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");

    if (isWindowsLAFInUse) {
      // A missing desktop property counts as the native theme being inactive.
      boolean isNativeThemeActive = Boolean.TRUE.equals(
          Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));

      // On a Windows look and feel the result is true exactly when the native theme is inactive.
      // Any other look and feel gives false.
      if (!isNativeThemeActive) {
        isWindowsLAFInUse = true;
      } else {
        isWindowsLAFInUse = false;
      }
    }

    return isWindowsLAFInUse;
  }

  /**
   * Checks if a non-Classic theme is configured while the Windows Classic theme is in use.
   *
   * @param configuredLookAndFeelTheme - The configured theme.
   * @return true if a non-Classic theme is configured while the Windows Classic theme is in use.
   */
  public static boolean isNonClassicWindowsTheme(String configuredLookAndFeelTheme) {
    // A null configured theme is not "Classic", so it also triggers this.
    return isWindowsNonClassicThemeActive() && !"Classic".equals(configuredLookAndFeelTheme);
  }

  /**
   * Shows a warning message for Classic theme not available on Windows Look and Feel.
   *
   * @param configuredLookAndFeelTheme      - The non-Classic theme which is configured.
   * @param applyClassicTheme               - true to automatically choose Classic theme.
   * 
   * @return the clicked button.
   */
  public static int showIncompatibleThemeWarning(String configuredLookAndFeelTheme, boolean applyClassicTheme) {
    // Default to close button.
    int answer = JOptionPane.CANCEL_OPTION;
    Options options = Options.getInstance();
    StringBuilder message = new StringBuilder();
    message.append("<html><body>");

    // The configured theme name is substituted into the message pattern before escaping, so its
    // characters are escaped too.
    String text = MessageFormat.format(messages.getString("Incompatible_theme_warn"), configuredLookAndFeelTheme);
    message.append(IndentUtils.wrapText(BasicXmlUtil.escape(text), 80, null, false));
    message.append("</body></html>");

    HtmlEditorPane dialogPane = new HtmlEditorPane(
        "text/html",
        "",
        true);
    dialogPane.setOpaque(false);
    dialogPane.setText(message.toString().replaceAll("\n", "<br>"));
    dialogPane.setEditable(false);

    String button1 = messages.getString("Use_classic_theme");
    String button2 = messages.getString("Close");

    final int warningType = JOptionPane.WARNING_MESSAGE;
    final int optType = JOptionPane.OK_CANCEL_OPTION;
    String[] options2Show = { button1, button2 };

    answer = ErrorDisplay.showOptionDialog(
        dialogPane,
        messages.getString("Windows_classic_theme_detected"),
        warningType,
        optType,
        options2Show,
        button1);

    // Only OK_OPTION together with applyClassicTheme removes the stored theme setting, and the
    // change needs a restart.
    if (answer == JOptionPane.OK_OPTION && applyClassicTheme) {
      options.remove("lookAndFeel.theme");
      ApplicationContext.getInstance()
          .showInfoMessage(messages.getString("Restart_application"));
    }

    return answer;
  }
}
