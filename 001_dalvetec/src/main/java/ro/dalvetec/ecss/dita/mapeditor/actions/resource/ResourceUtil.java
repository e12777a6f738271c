package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.net.URL;

/**
 * The resource util.
 */
public class ResourceUtil {
  /**
   * Tells if same resource.
   */
  public static boolean isSameResource(URL uRL, URL uRL2) {
    return false;
  }
}
