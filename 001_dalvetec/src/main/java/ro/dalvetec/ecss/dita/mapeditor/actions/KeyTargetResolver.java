package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;

/**
 * The key target resolver.
 */
public class KeyTargetResolver {
  /**
   * Resolve.
   */
  public static URL resolve(Object value, Object value2, Object value3, DitaMapsManager ditaMapsManager, DitaMapsManager ditaMapsManager2, String text) {
    return null;
  }
}
