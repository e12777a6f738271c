package ro.dalvetec.ecss.webapp.formcontrols;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;

import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;

/**
 * Gives the location of the icon of an Author action, for the buttons the web page draws.
 */
public class ActionIconUtil {

  /**
   * No instances.
   */
  private ActionIconUtil() {
  }

  /**
   * The action keeps its icon under the Swing keys: the small (menu) icon first, else the large
   * (toolbar) one. An icon given as a path or URL is handed on as it is; an image icon made from
   * a URL keeps the URL as its description.
   *
   * @param action The action.
   * @return The URL (or framework path) of the action's icon, <code>null</code> when it has none
   *     that can be given by location.
   */
  public static String getIconUrl(IAuthorExtensionAction action) {
    String iconUrl = toUrl(action.getValue(Action.SMALL_ICON));
    if (iconUrl == null) {
      iconUrl = toUrl(action.getValue(Action.LARGE_ICON_KEY));
    }
    return iconUrl;
  }

  /**
   * @param icon An icon value of an action.
   * @return Its location, <code>null</code> when it has none.
   */
  private static String toUrl(Object icon) {
    String url = null;
    if (icon instanceof String && !((String) icon).isEmpty()) {
      url = (String) icon;
    } else if (icon instanceof URL) {
      url = ((URL) icon).toExternalForm();
    } else if (icon instanceof ImageIcon) {
      String description = ((ImageIcon) icon).getDescription();
      // new ImageIcon(URL) describes itself by its URL; other descriptions are no location.
      if (description != null && description.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
        url = description;
      }
    }
    return url;
  }
}
