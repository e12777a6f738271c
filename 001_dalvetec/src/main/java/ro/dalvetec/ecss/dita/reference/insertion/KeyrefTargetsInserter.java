package ro.dalvetec.ecss.dita.reference.insertion;

import ro.dalvetec.ecss.dita.DitaKeyrefAuthorHandler;

/**
 * The keyref targets inserter.
 */
public class KeyrefTargetsInserter {
  /**
   * Gets the instance.
   */
  public static DitaKeyrefAuthorHandler getInstance() {
    return null;
  }
}
