package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The keys only keyref inserter.
 */
public class KeysOnlyKeyrefInserter {
  /**
   * Gets the instance.
   */
  public static KeysOnlyKeyrefInserter getInstance() {
    return null;
  }
}
