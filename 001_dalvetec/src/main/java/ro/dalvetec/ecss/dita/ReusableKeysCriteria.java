package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoCriteria;

/**
 * The reusable keys criteria.
 */
public class ReusableKeysCriteria {
  /**
   * Create.
   */
  public static KeyInfoCriteria create() {
    return null;
  }
}
