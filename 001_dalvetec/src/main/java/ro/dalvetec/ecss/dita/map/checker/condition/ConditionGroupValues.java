package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.List;

/**
 * The condition group values.
 */
public interface ConditionGroupValues {
  /**
   * Gets the attribute.
   */
  String getAttribute();

  /**
   * Gets the values.
   */
  List<String> getValues();
}
