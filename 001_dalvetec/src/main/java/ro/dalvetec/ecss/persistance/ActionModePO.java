package ro.dalvetec.ecss.persistance;

/**
 * The action mode po.
 */
public interface ActionModePO {
  /**
   * Gets the arg values.
   */
  Object getArgValues();

  /**
   * Gets the operation id.
   */
  String getOperationID();

  /**
   * Gets the x path condition.
   */
  Object getXPathCondition();
}
