package ro.dalvetec.exml.xmlrefactory.command;

import ro.dalvetec.i18n.Translator;

/**
 * The xrabstract container parameter.
 */
public abstract class XRAbstractContainerParameter {
  /** The parameters. */
  private IXRParameter[] parameters;
  /** The optional. */
  private boolean optional;
  /** The depends on parameter. */
  private IXRParameter dependsOnParameter;
  /** The additional values provider. */
  private AdditionalValuesProvider additionalValuesProvider;

  /**
   * Get parameters.
   * @return The parameters.
   */
  public IXRParameter[] getParameters() {
    return parameters;
  }

  /**
   * Translate.
   * @param translator The translator.
   */
  public abstract void translate(Translator translator);

  /**
   * Is optional.
   * @return The optional.
   */
  public boolean isOptional() {
    return optional;
  }

  /**
   * Get depends on parameter.
   * @return The depends on parameter.
   */
  public IXRParameter getDependsOnParameter() {
    return dependsOnParameter;
  }

  /**
   * Validate value.
   * @param parameterValue The parameter value.
   */
  public abstract void validateValue(String parameterValue) throws XRValidationException;

  /**
   * Set additional values provider.
   * @param provider The provider.
   */
  public void setAdditionalValuesProvider(AdditionalValuesProvider provider) {
    this.additionalValuesProvider = provider;
  }

  /**
   * Get additional values provider.
   * @return The additional values provider.
   */
  public AdditionalValuesProvider getAdditionalValuesProvider() {
    return additionalValuesProvider;
  }
}
