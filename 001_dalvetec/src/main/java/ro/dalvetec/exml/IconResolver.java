package ro.dalvetec.exml;

import java.net.URL;

import javax.swing.Icon;

/**
 * Resolves the icon of a resource.
 */
public final class IconResolver {

  /**
   * Static access only.
   */
  private IconResolver() {
  }

  /**
   * @param url A resource.
   * @return Its icon.
   */
  public static Icon resolve(URL url) {
    return IconFactory.getIcon(url);
  }
}
