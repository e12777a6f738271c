package ro.dalvetec.ecss.conditions;

/**
 * The condition row.
 */
public interface ConditionRow {
  /**
   * Apply text.
   */
  void applyText(String text);

  /**
   * Gets the text.
   */
  String getText();

  /**
   * Has multiple values.
   */
  boolean hasMultipleValues();

  /**
   * Tells if visible.
   */
  boolean isVisible();
}
