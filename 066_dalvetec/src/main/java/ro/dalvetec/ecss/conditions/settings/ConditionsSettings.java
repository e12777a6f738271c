package ro.dalvetec.ecss.conditions.settings;

/**
 * The conditions settings.
 */
public interface ConditionsSettings {
  /**
   * Gets the instance.
   */
  ro.dalvetec.ecss.conditions.settings.ConditionsSettings getInstance();

  /**
   * Tells if enabled.
   */
  boolean isEnabled();
}
