package ro.dalvetec.ecss.webapp;

import java.util.Set;
import java.util.function.Supplier;

import ro.dalvetec.ecss.dita.map.checker.keys.KeyScopesHolder;
import ro.dalvetec.ecss.webapp.access.SessionAttributes;

/**
 * Makes the holder of the key scopes of an editing session: the key scopes found in the document
 * are kept in the session's attributes.
 */
public class KeyScopeSupplierFactory {
  /** The session attribute that holds the document's key scopes. */
  public static final String KEY_SCOPES_ATTRIBUTE = "KeyScopes";

  /**
   * @param sessionAttributes The attributes of the editing session.
   * @return Gives the holder that stores the key scopes in the session's attributes.
   */
  public static Supplier<KeyScopesHolder> create(SessionAttributes sessionAttributes) {
    KeyScopesHolder holder = (Set<String> keyScopes) -> sessionAttributes.setAttribute(KEY_SCOPES_ATTRIBUTE, keyScopes);
    return () -> holder;
  }
}
