package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The attribute condition <code>[name~="value"]</code>.
 */
public class OneOfAttributeConditionImpl extends AttributeConditionImpl {

  /**
   * Constructor.
   *
   * @param namespaceURI The namespace URI of the attribute, or <code>null</code>.
   * @param localName The local name of the attribute.
   * @param value The value.
   */
  public OneOfAttributeConditionImpl(String namespaceURI, String localName, String value) {
    super(namespaceURI, localName, value);
  }

  @Override
  public short getConditionType() {
    return SAC_ONE_OF_ATTRIBUTE_CONDITION;
  }

  @Override
  protected String getOperator() {
    return "~=";
  }
}
