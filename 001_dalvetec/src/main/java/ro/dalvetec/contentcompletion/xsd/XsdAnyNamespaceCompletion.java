/*
 * Offers every namespace in the current prefix mapping as a value for the namespace attribute of
 * an XML Schema any element, and returns null for anything else.
 */
package ro.dalvetec.contentcompletion.xsd;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Completion for 'namespace' binding value for a 'any' schema
 * component.
 */
public class XsdAnyNamespaceCompletion extends XsdCompletionBase {

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    CIValue[] values = null;
    String nodeName =
        BasicXmlUtil.getLocalName(context.getParentElement()
            .getQName());

    // The local name, the XML Schema namespace and the attribute name must all match; any mismatch
    // leaves values null.
    if ("any" .equals(nodeName)
        && "http://www.w3.org/2001/XMLSchema" .equals(context.getParentElement().getNamespace())
        && "namespace" .equals(context.getAttributeName())) {
      ProxyNamespaceMapping mapping = context.getPrefixNamespaceMapping();
      // Each namespace the mapping holds becomes a proposal as is, with no filtering against what
      // is already typed.
      values = CIValue.getCIValues(mapping.getNamespaces
          ());
    }
    return values;
  }
}
