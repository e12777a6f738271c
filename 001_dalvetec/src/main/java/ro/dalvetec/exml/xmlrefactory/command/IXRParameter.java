package ro.dalvetec.exml.xmlrefactory.command;

import ro.dalvetec.i18n.Translator;

/**
 * The ixrparameter.
 */
public interface IXRParameter<T> {
  /**
   * Get type.
   * @return The type.
   */
  XRParameterType getType();

  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Translate.
   * @param translator The translator.
   */
  void translate(Translator translator);

  /**
   * Get label.
   * @return The label.
   */
  String getLabel();

  /**
   * Get possible values.
   * @return The possible values.
   */
  Object[] getPossibleValues();

  /**
   * Get default value.
   * @return The default value.
   */
  Object getDefaultValue();
}
