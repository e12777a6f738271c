package ro.dalvetec.ecss.component.editor.heavy.js;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The context persistable.
 */
public class ContextPersistable {
  /**
   * Create proxy.
   */
  public static Object createProxy(AuthorAccess authorAccess, JsBridge jsBridge) {
    return null;
  }
}
