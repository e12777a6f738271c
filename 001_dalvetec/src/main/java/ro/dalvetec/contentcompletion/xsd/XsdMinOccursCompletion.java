/*
 * Proposes the single value "0" for minOccurs on XML Schema elements and returns null otherwise.
 */
package ro.dalvetec.contentcompletion.xsd;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Completion for 'minOccurs' attribute value.
 */
public class XsdMinOccursCompletion
    extends XsdCompletionBase {
  /**
   * An minOccurs possible value
   */
  CIValue[] minOccursValues = {
      new CIValue(
          "0",
          "0 minimum occurrences, that is optional.") };

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // Only the namespace and the attribute name are checked, not the element's local name, so
    // minOccurs on any element in the XML Schema namespace gets the proposal.
    if ("http://www.w3.org/2001/XMLSchema".equals(context.getParentElement().getNamespace())
        && "minOccurs" .equals(context.getAttributeName())) {
      // The same field array is returned on every matching call.
      return minOccursValues;
    }
    return null;
  }
}
