package ro.dalvetec.ecss.dita.reference;

/**
 * The key reference inserter.
 */
public class KeyReferenceInserter {
  /**
   * Gets the instance.
   */
  public static KeyReferenceInserter getInstance() {
    return null;
  }
}
