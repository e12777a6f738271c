package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * Utilities for key definitions.
 */
public class KeyDefinitionUtil {
  /**
   * Tells if a resource defines some of the keys: one of them is defined in it.
   *
   * @param url The resource.
   * @param keys The key definitions by name (values of {@link KeyInfo}), may be <code>null</code>.
   * @return <code>true</code> when a key is defined in the resource.
   */
  public static boolean definesKeys(URL url, LinkedHashMap keys) {
    if (url != null && keys != null) {
      String location = URLUtil.removeAnchor(url).toExternalForm();
      for (Object value : keys.values()) {
        URL definition = value instanceof KeyInfo ? ((KeyInfo) value).getDefinitionLocation() : null;
        if (definition != null && location.equals(URLUtil.removeAnchor(definition).toExternalForm())) {
          return true;
        }
      }
    }
    return false;
  }
}
