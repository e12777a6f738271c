package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The default keyref inserter.
 */
public class DefaultKeyrefInserter {
  /**
   * Gets the instance.
   */
  public static DefaultKeyrefInserter getInstance() {
    return null;
  }
}
