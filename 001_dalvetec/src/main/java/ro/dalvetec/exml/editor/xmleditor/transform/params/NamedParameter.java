package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The named parameter.
 */
public interface NamedParameter {

  /**
   * The param_name_comparator.
   */
  String PARAM_NAME_COMPARATOR = null;
}
