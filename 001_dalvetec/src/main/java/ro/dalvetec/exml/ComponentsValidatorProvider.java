package ro.dalvetec.exml;

/**
 * Provides a components validator.
 */
public interface ComponentsValidatorProvider {

  /**
   * @return the components validator.
   */
  ComponentsValidator getComponentsValidator();
}
