package ro.dalvetec.ecss.dita.reference;

/**
 * The direct reference inserter.
 */
public class DirectReferenceInserter {
  /**
   * Gets the instance.
   */
  public static DirectReferenceInserter getInstance() {
    return null;
  }
}
