package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.AttributeCondition;

/**
 * The attribute condition <code>[name]</code> or <code>[name="value"]</code>; the other attribute
 * operators extend it.
 */
public class AttributeConditionImpl implements AttributeCondition {

  /**
   * The namespace URI of the attribute, or <code>null</code>.
   */
  private final String namespaceURI;

  /**
   * The local name of the attribute.
   */
  private final String localName;

  /**
   * The value, or <code>null</code> when only the presence is tested.
   */
  private final String value;

  /**
   * Constructor.
   *
   * @param namespaceURI The namespace URI of the attribute, or <code>null</code>.
   * @param localName The local name of the attribute.
   * @param value The value, or <code>null</code> when only the presence is tested.
   */
  public AttributeConditionImpl(String namespaceURI, String localName, String value) {
    this.namespaceURI = namespaceURI;
    this.localName = localName;
    this.value = value;
  }

  @Override
  public short getConditionType() {
    return SAC_ATTRIBUTE_CONDITION;
  }

  @Override
  public String getNamespaceURI() {
    return namespaceURI;
  }

  @Override
  public String getLocalName() {
    return localName;
  }

  @Override
  public boolean getSpecified() {
    return value != null;
  }

  @Override
  public String getValue() {
    return value;
  }

  /**
   * @return The operator written between the name and the value.
   */
  protected String getOperator() {
    return "=";
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    String name = AbstractLocalizableSelector.qualify(namespaces, namespaceURI, localName);
    if (value == null) {
      return "[" + name + "]";
    }
    return "[" + name + getOperator() + "\"" + value.replace("\"", "\\\"") + "\"]";
  }

  @Override
  public String toString() {
    return getSerialization(null);
  }
}
