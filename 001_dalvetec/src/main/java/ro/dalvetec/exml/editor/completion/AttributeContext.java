package ro.dalvetec.exml.editor.completion;

/**
 * The attribute whose value is edited in the attributes view: its current value and whether the
 * schema allows only some values.
 */
public interface AttributeContext {
  /**
   * @return <code>true</code> when only the values given by the schema are allowed.
   */
  boolean isOnlyAllowedValues();

  /**
   * @return <code>true</code> when the attribute is set on the element.
   */
  boolean isSpecified();

  /**
   * @return The current value, or <code>null</code>.
   */
  String getValue();
}
