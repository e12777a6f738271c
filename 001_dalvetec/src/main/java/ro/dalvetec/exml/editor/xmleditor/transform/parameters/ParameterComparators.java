package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

import java.util.Comparator;

import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * The parameter comparators.
 */
public final class ParameterComparators {

  /**
   * Orders the transformation parameters by name.
   */
  public static final Comparator<TransformationParameter> PARAM_NAME_COMPARATOR =
      Comparator.comparing(TransformationParameter::getName, Comparator.nullsFirst(String::compareTo));

  /**
   * Private constructor: constants only.
   */
  private ParameterComparators() {
  }
}
