package ro.dalvetec.ecss.component.ui.views;

import java.net.URL;
import java.util.Set;

/**
 * The component view util.
 */
public class ComponentViewUtil {
  /**
   * Contains view id.
   */
  public static boolean containsViewId(Set<URL> set, String text) {
    return false;
  }
}
