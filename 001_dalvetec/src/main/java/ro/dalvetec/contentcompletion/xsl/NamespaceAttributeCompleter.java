/*
 * Offers every namespace URI in the current prefix mapping as a value in two cases: for
 * xpath-default-namespace on any XSLT element, and for namespace on xsl:attribute, xsl:element and
 * xsl:import-schema. Any other context yields null.
 */
package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * The namespace attribute completer. It completes the 'namespace' attribute from a set of given declared namespaces.
 * 
 */
public class NamespaceAttributeCompleter extends AbstractXsltCompleter {

  /**
   * Constructor.
   * 
   * @param options A set of XSLT options.
   */
  public NamespaceAttributeCompleter(XsltCompletionContext options) {
    super(options);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleAttributeValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext attributeValueContext) {
    CIValue[] completions = null;
    String parentElementName = BasicXmlUtil.getLocalName(attributeValueContext.getParentElement().getQName());
    // xpath-default-namespace is accepted on any element in the XSLT namespace, while namespace
    // needs one of the three listed local names. The prefix of the parent does not matter.
    if ("http://www.w3.org/1999/XSL/Transform".equals(attributeValueContext.getParentElement().getNamespace()) &&
        ("xpath-default-namespace".equals(attributeValueContext.getAttributeName()) ||
         (("attribute".equals(parentElementName) || "element".equals(parentElementName) || "import-schema".equals(parentElementName)) && 
         "namespace".equals(attributeValueContext.getAttributeName())))) {
      // The values are the namespace URIs in scope, not their prefixes.
      completions = CIValue.getCIValues(
          attributeValueContext.getPrefixNamespaceMapping().getNamespaces());
    }
    return completions;
  }
}
