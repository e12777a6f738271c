package ro.dalvetec.ecss.webapp.formcontrols;

import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;

/**
 * The action icon util.
 */
public class ActionIconUtil {
  /**
   * Gets the icon url.
   */
  public static String getIconUrl(IAuthorExtensionAction iAuthorExtensionAction) {
    return null;
  }
}
