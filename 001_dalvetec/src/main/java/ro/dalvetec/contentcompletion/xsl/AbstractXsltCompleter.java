package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Abstract XSLT completer.
 */
public abstract class AbstractXsltCompleter extends AttributeValueCompletion{
  
  /**
   * The XSLT options.
   */
  protected final XsltCompletionContext options;
  
  /**
   * Constructor.
   * 
   * @param options A set of XSLT options.
   */
  public AbstractXsltCompleter(XsltCompletionContext options) {
    this.options = options;
  }
  
  /**
   * Check if the given namespace is a XSLT namespace or not.
   * 
   * @param namespace The namespace to check.
   * @param supportIxslt <code>true</code> if Saxon interactive must be supported.
   * 
   * @return <code>true</code> if the given namespace is a XSLT namespace or not.
   */
  protected boolean isXsltNamespace(String namespace, boolean supportIxslt) {
    // The Saxon interactive namespace counts only when supportIxslt is true. A null namespace is
    // never an XSLT namespace.
    return "http://www.w3.org/1999/XSL/Transform".equals(namespace)
        || (supportIxslt && "http://saxonica.com/ns/interactiveXSLT".equals(namespace));
  }

  /**
   * @param context The completion context.
   * @return The prefix and namespace pairs the completers' XPath expressions use: "xsl" for XSLT.
   */
  protected String[] getNamespaceMapping(WhatPossibleValuesHasAttributeContext context) {
    return new String[] {"xsl", "http://www.w3.org/1999/XSL/Transform"};
  }
}
