package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

/**
 * The parameter comparators.
 */
public interface ParameterComparators {

  /**
   * The param_name_comparator.
   */
  String PARAM_NAME_COMPARATOR = null;
}
