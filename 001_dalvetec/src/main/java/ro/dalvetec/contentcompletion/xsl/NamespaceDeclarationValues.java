/*
 * Suggests the value of a namespace declaration attribute by matching its exact name against a
 * fixed set of prefixes, each of which yields a single namespace URI. The XSLT version from the
 * inherited options decides which prefixes are offered: some need version 2.0 or later, a second
 * set needs 3.0 or later, and the saxon prefix gets a different URI under 1.0. Under 3.0 or later,
 * a name that matches nothing is passed to the XslContext given to the constructor. Every other
 * case returns null, meaning no suggestions.
 */
package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * XSL attribute value provider for prefix definitions 
 * (attributes starting with xmlns:) on any XSLT built-in component.
 *
 */
public class NamespaceDeclarationValues extends AbstractXsltCompleter {
  
  /**
   * Provider of XSL namespaces.
   */
  private XslContext namespaceValueProvider;

  /**
   * Constructor.
   * 
   * @param completionContext The completion context providing completion parameters.
   * @param namespaceValueProvider XSL namespace provider.
   */
  public NamespaceDeclarationValues(XsltCompletionContext completionContext, XslContext namespaceValueProvider) {
    super(completionContext);
    // May be null; when it is, unknown prefixes simply get no suggestions.
    this.namespaceValueProvider = namespaceValueProvider;
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    CIValue[] toReturn = null;

    // A null attribute name returns null; this check also keeps the string switch below from
    // throwing a NullPointerException.
    if (context.getAttributeName() != null) {
      XSLTVersion xsltVersion = options.getXsltVersion();
      // Every version other than 1.0 counts as 2.0 or later, and every version other than 1.0 and
      // 2.0 counts as 3.0 or later.
      final boolean xsltVersion2OrLater = xsltVersion != XSLTVersion.XSLT_VERSION_1_0;
      final boolean xsltVersion3OrLater = xsltVersion != XSLTVersion.XSLT_VERSION_1_0
          && xsltVersion != XSLTVersion.XSLT_VERSION_2_0;
      
      String attribute = context.getAttributeName();
      switch (attribute) {
        case "xmlns:xsl":
          toReturn = singleNamespaceValue("http://www.w3.org/1999/XSL/Transform");
          break;
        case "xmlns:xs":
          toReturn = singleNamespaceValue("http://www.w3.org/2001/XMLSchema");
          break;
        case "xmlns:xhtml":
          toReturn = singleNamespaceValue("http://www.w3.org/1999/xhtml");
          break;
        case "xmlns:fo":
          toReturn = singleNamespaceValue("http://www.w3.org/1999/XSL/Format");
          break;
        case "xmlns:fn":
          toReturn = singleNamespaceValue("http://www.w3.org/2005/xpath-functions");
          break;
        case "xmlns:sch":
          toReturn = singleNamespaceValue("http://www.ascc.net/xml/schematron");
          break;
        case "xmlns:iso":
          toReturn = singleNamespaceValue("http://purl.oclc.org/dsdl/schematron");
          break;
        case "xmlns:rng":
          toReturn = singleNamespaceValue("http://relaxng.org/ns/structure/1.0");
          break;
        case "xmlns:saxon":
          // Under 1.0 the older Saxon URI is offered instead of none.
          if(xsltVersion2OrLater) {
            toReturn = singleNamespaceValue("http://saxon.sf.net/");
          } else {
            toReturn = singleNamespaceValue("http://icl.com/saxon");
          }
          break;
        // Under 1.0 this case and the next three leave toReturn null, and the second switch then
        // does not run either, because it requires 3.0 or later.
        case "xmlns:ixsl":
          if (xsltVersion2OrLater) {
            toReturn = singleNamespaceValue("http://saxonica.com/ns/interactiveXSLT");
          }
          break;
        case "xmlns:js":
          if (xsltVersion2OrLater) {
            toReturn = singleNamespaceValue("http://saxonica.com/ns/globalJS");
          }
          break;
        case "xmlns:prop":
          if (xsltVersion2OrLater) {
            toReturn = singleNamespaceValue("http://saxonica.com/ns/html-property");
          }
          break;
        case "xmlns:style":
          if (xsltVersion2OrLater) {
            toReturn = singleNamespaceValue("http://saxonica.com/ns/html-style-property");
          }
          break;
      }
      
      // Runs only when the first switch found nothing. For example, "xmlns:map" under 2.0 fails
      // the version test and stays null.
      if (null == toReturn && xsltVersion3OrLater) {
        switch (attribute) {
          case "xmlns:math":
            toReturn = singleNamespaceValue("http://www.w3.org/2005/xpath-functions/math");
            break;
          case "xmlns:map":
            toReturn = singleNamespaceValue("http://www.w3.org/2005/xpath-functions/map");
            break;
          case "xmlns:array":
            toReturn = singleNamespaceValue("http://www.w3.org/2005/xpath-functions/array");
            break;
          case "xmlns:err":
            toReturn = singleNamespaceValue("http://www.w3.org/2005/xqt-errors");
            break;
          case "xmlns:oxy":
            toReturn = singleNamespaceValue("http://www.valtevik.com/extension");
            break;
          default:
            // Only reached under 3.0 or later, so older versions never consult the provider for
            // unknown prefixes.
            if (namespaceValueProvider != null) {
              toReturn = namespaceValueProvider.getValues(context);
            }
        }
      }
    }

    return toReturn;
  }

  /**
   * Value from input string.
   * 
   * @param string String expression.
   * 
   * @return CIValue
   */
  private CIValue[] singleNamespaceValue(String string) {
    // The URI serves as the display text, the description and the inserted value, and a new
    // one-element array is built on every call.
    return new CIValue[]{new CIValue(string, false, string, string, 3)};
  }
}
