package ro.dalvetec.ecss.completion;

import ro.dalvetec.ecss.dita.cache.KeyScopeCache;

/**
 * The completion factory.
 */
public class CompletionFactory {
  /**
   * Gets the instance.
   */
  public static KeyScopeCache getInstance() {
    return null;
  }
}
