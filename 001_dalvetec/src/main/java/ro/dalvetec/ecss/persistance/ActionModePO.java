package ro.dalvetec.ecss.persistance;

/**
 * The action mode po.
 */
public interface ActionModePO {
  /**
   * Gets the arg values.
   */
  static Object getArgValues() {
    return null;
  }

  /**
   * Gets the operation id.
   */
  static String getOperationID() {
    return null;
  }

  /**
   * Gets the x path condition.
   */
  static Object getXPathCondition() {
    return null;
  }
}
