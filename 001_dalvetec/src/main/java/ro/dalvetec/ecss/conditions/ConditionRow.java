package ro.dalvetec.ecss.conditions;

/**
 * The condition row.
 */
public class ConditionRow {
  /**
   * Apply text.
   */
  public void applyText(String text) {
  }

  /**
   * Gets the text.
   */
  public String getText() {
    return null;
  }

  /**
   * Has multiple values.
   */
  public boolean hasMultipleValues() {
    return false;
  }

  /**
   * Tells if visible.
   */
  public boolean isVisible() {
    return false;
  }
}
