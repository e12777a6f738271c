package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The keys editing support.
 */
public class KeysEditingSupport {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
