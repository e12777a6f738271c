package ro.dalvetec.exml.workspace.api.images;

import java.net.URL;

/**
 * The image utilities specific provider.
 */
public interface ImageUtilitiesSpecificProvider<T> {
  /**
   * Get icon decoration.
   * @param url The url.
   * @return The icon decoration.
   */
  Object getIconDecoration(URL url);

  /**
   * Load icon.
   * @param iconURL The icon url.
   * @return The load icon.
   */
  Object loadIcon(URL iconURL);
}
