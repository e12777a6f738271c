package ro.dalvetec.ecss.conditions.event;

/**
 * The conditions change listener.
 */
public interface ConditionsChangeListener {
  /**
   * Conditions changed.
   */
  void conditionsChanged();

  /**
   * Styles changed.
   */
  void stylesChanged();

  /**
   * Visibility changed.
   */
  void visibilityChanged();

  /**
   * Condition sets changed.
   */
  void conditionSetsChanged();
}
