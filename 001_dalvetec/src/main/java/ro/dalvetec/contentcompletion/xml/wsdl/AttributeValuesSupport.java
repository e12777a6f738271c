package ro.dalvetec.contentcompletion.xml.wsdl;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Proposes attribute values of one vocabulary, beside those of the grammar's values provider.
 */
public abstract class AttributeValuesSupport {

  /**
   * The provider of the grammar's own values.
   */
  protected final AttributeValuesProvider valuesProvider;

  /**
   * Constructor.
   *
   * @param valuesProvider The provider of the grammar's own values.
   */
  protected AttributeValuesSupport(AttributeValuesProvider valuesProvider) {
    this.valuesProvider = valuesProvider;
  }

  /**
   * The values this vocabulary proposes for an attribute.
   *
   * @param context The attribute and the element that holds it.
   * @return The values, or <code>null</code> when it proposes none.
   */
  public abstract CIValue[] whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context);
}
