package ro.dalvetec.ecss.dita.map.checker.keys;

/**
 * The default key scopes.
 */
public interface DefaultKeyScopes {
  /** The default scopes. */
  int DEFAULT_SCOPES = 0;
}
