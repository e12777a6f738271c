package ro.dalvetec.ecss.webapp;

import java.util.List;

/**
 * The key definitions checker.
 */
public class KeyDefinitionsChecker {
  /** The key scopes. */
  private List<String> keyScopes;

  /**
   * Sets the key scopes.
   */
  public void setKeyScopes(List<String> list) {
    this.keyScopes = list;
  }
}
