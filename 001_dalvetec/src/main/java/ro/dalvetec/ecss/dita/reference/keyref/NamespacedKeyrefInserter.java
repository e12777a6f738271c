package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The namespaced keyref inserter.
 */
public class NamespacedKeyrefInserter {
  /**
   * Gets the instance.
   */
  public static NamespacedKeyrefInserter getInstance() {
    return null;
  }
}
