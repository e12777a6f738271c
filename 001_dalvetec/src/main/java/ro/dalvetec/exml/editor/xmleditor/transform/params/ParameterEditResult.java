package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter edit result.
 */
public interface ParameterEditResult {

  /**
   * Returns the description.
   */
  String getDescription();

  /**
   * Returns the name.
   */
  String getName();

  /**
   * Returns the value.
   */
  String getValue();
}
