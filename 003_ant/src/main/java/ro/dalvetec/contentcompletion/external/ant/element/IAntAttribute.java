package ro.dalvetec.contentcompletion.external.ant.element;

/**
 * An attribute of an Ant task or type, as found by introspecting its class.
 */
public interface IAntAttribute {

  /** @return The attribute name. */
  String getName();

  /** @return The values it takes (for enumerations and booleans), or <code>null</code>. */
  String[] getPossibleValues();

  /** @return <code>true</code> when the value is a list. */
  boolean hasMultipleValues();

  /** @return Its description, or <code>null</code>. */
  String getDescription();

  /** @param description Its description. */
  void setDescription(String description);
}
