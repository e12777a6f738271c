package ro.dalvetec.ecss.css;

/**
 * The styles context.
 */
public interface StylesContext {
  /**
   * Gets the rules.
   */
  Object getRules();
}
