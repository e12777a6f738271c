package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The named parameter.
 */
public interface NamedParameter {

  /**
   * The param_name_comparator.
   */
  String PARAM_NAME_COMPARATOR = null;

  /**
   * Returns the name.
   */
  String getName();

  /**
   * Returns the description.
   */
  String getDescription();

  /**
   * Returns the value.
   */
  String getValue();

  /**
   * Sets the value.
   */
  void setValue(String value);

  /**
   * Returns the compare key.
   */
  String getCompareKey();
}
