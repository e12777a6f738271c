package ro.dalvetec.ecss.dita;

/**
 * The keys context resolver.
 */
public class KeysContextResolver {
  /**
   * Resolve.
   */
  public static String resolve(String text) {
    return null;
  }
}
