package ro.dalvetec.exml;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.addons.licensing.ExtensionFilter;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Offers to install an add-on that a feature needs.
 */
public final class PluginLauncher {

  /**
   * The translated messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Static access only.
   */
  private PluginLauncher() {
  }

  /**
   * Asks the user whether to install an add-on and, on yes, opens the add-ons dialog on it.
   *
   * @param addonId The id of the add-on.
   * @param addonName The name shown for it.
   */
  public static void suggestPluginInstall(String addonId, String addonName) {
    ApplicationContext context = ApplicationContext.getInstance();
    String question = MessageFormat.format(messages.getString("Install_addon_question"), addonName);
    if (context != null && context.showConfirmDialog(addonName, question) == JOptionPane.YES_OPTION) {
      AddonManager.getInstance().handleRequest(AddonManager.AddonRequestType.USER_REQUESTED_INSTALL_NEW,
          new ExtensionFilter(addonId));
    }
  }
}
