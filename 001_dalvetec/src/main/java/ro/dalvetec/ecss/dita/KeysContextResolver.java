package ro.dalvetec.ecss.dita;

/**
 * The keys context resolver.
 */
public class KeysContextResolver {
  /**
   * Resolve.
   */
  public static Object resolve(String text) {
    return null;
  }
}
