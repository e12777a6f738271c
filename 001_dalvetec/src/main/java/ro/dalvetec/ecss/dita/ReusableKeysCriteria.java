package ro.dalvetec.ecss.dita;

/**
 * The reusable keys criteria.
 */
public class ReusableKeysCriteria {
  /**
   * Create.
   */
  public static Object create() {
    return null;
  }
}
