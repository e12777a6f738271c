package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;

import ro.dalvetec.ecss.dita.KeyRefContext;

/**
 * Resolves key names to their definitions.
 */
public interface KeyrefResolver {

  /**
   * @param keyName A key name, qualified by its key scopes when it comes from another scope.
   * @return The key's definition, or <code>null</code> when the key is not defined.
   */
  KeyInfo resolveKey(String keyName);

  /**
   * @return A resolver over the keys of the current context map (see {@link KeyRefContext}).
   */
  static KeyrefResolver getInstance() {
    return keyName -> {
      KeyScopeProvider provider = KeyRefContext.getResolver();
      if (provider == null || keyName == null) {
        return null;
      }
      URL context = provider.getContextMapURL();
      LinkedHashMap<String, KeyInfo> keys = provider.getKeys(context);
      return keys != null ? keys.get(keyName) : null;
    };
  }
}
