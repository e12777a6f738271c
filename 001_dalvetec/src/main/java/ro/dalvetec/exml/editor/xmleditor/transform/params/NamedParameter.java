package ro.dalvetec.exml.editor.xmleditor.transform.params;

import java.util.Comparator;

/**
 * The named parameter.
 */
public interface NamedParameter {

  /**
   * The param_name_comparator.
   */
  Comparator<NamedParameter> PARAM_NAME_COMPARATOR =
      Comparator.comparing(NamedParameter::getName, Comparator.nullsFirst(String::compareTo));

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
