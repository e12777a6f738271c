package ro.dalvetec.ecss.dita.reference;

/**
 * The key target reference inserter.
 */
public class KeyTargetReferenceInserter {
  /**
   * Gets the instance.
   */
  public static KeyTargetReferenceInserter getInstance() {
    return null;
  }
}
