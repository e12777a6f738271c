package ro.dalvetec.ecss.webapp;

import java.util.List;
import java.util.function.Supplier;
import ro.dalvetec.ecss.dita.map.checker.keys.KeyScopesHolder;

/**
 * The key definitions checker.
 */
public class KeyDefinitionsChecker {
  /** The supplier. */
  private Supplier<KeyScopesHolder> supplier;

  /**
   * Constructor.
   */
  public KeyDefinitionsChecker(Supplier<KeyScopesHolder> supplier) {
    this.supplier = supplier;
  }

  /** The key scopes. */
  private List<String> keyScopes;

  /**
   * Sets the key scopes.
   */
  public void setKeyScopes(List<String> list) {
    this.keyScopes = list;
  }
}
