package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The keyref resolver.
 */
public class KeyrefResolver {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
