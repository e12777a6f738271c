package ro.dalvetec.ecss.dita.map.checker.keys;

import java.util.Set;

/**
 * The key scopes holder.
 */
public interface KeyScopesHolder {
  /**
   * Sets the key scopes.
   */
  void setKeyScopes(Set<String> set);
}
