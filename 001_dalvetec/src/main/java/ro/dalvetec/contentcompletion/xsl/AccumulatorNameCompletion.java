/*
 * Proposes accumulator names while an attribute value is edited in an XSLT stylesheet.
 * getPossibleValues acts in three cases. The first is an attribute that holds XPath on an
 * XSLT-namespace element while the configured version is 3.0. The second is a typed prefix that
 * lies inside an XPath expression. The third is a prefix that ends right after accumulator-before(
 * or accumulator-after(, with or without an opening quote. The names are read by running an XPath
 * over the document for the name attributes of top-level xsl:accumulator elements. They are then
 * merged with the options' components of type 10.
 */
package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.lexer.activation.XPathAttributesUtil;

import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provide autocompletion for:
 * <ul>
 * <li>accumulator-after(</li>
 * <li>accumulator-before(</li>
 * <li>XPath attributes of XSLT 3.0 stylesheet elements</li>
 * </ul>
 */
public class AccumulatorNameCompletion extends AbstractXsltCompleter {
  
  /**
   * XPath of the accumulators declarations name attribute.
   */
  private static final String accumulatorNameXPath = "/*/xsl:accumulator/@name";

  /**
   * Constructor.
   * 
   * @param completionContext Context with XSLT information.
   */
  public AccumulatorNameCompletion(XsltCompletionContext completionContext) {
    super(completionContext);
  }

  /**
   * <p><b>Description:</b> Proposes the declared accumulator names for 
   * the situations described in the class description. </p>
   * @param context The context.
   * @return The proposals or <code>null</code>.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {

    ContextElement parentElement = context.getParentElement();
    String currentValuePrefix = context.getCurrentValuePrefix();
    
    // Without a parent element or a typed prefix there is nothing to match, so the method returns
    // null.
    if(parentElement != null && currentValuePrefix != null) {
      String elementNamespace = parentElement.getNamespace();
      boolean isXslNamespace = isXsltNamespace(elementNamespace, true);
      boolean xslt30Check = options.getXsltVersion() == XSLTVersion.XSLT_VERSION_3_0;
      
      // The map is keyed by the element's local name and lists that element's XPath attributes; an
      // element missing from the map gives null, which counts as no XPath attribute.
      List<String> xpathElements = XPathAttributesUtil.getStylesheetElementsToXPathAttributesMap().get(BasicXmlUtil.getLocalName(parentElement.getQName()));
      boolean currentAttrContainsXPath = xpathElements != null && xpathElements.contains(context.getAttributeName());
      
      // Example: the prefix "count(accumulator-before('" matches the fourth test whatever the XSLT
      // version, while an XPath attribute alone needs version 3.0.
      if((isXslNamespace && currentAttrContainsXPath && xslt30Check)
          || ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.isInXPathExpression(currentValuePrefix) 
          || currentValuePrefix.endsWith("accumulator-before(")
          || currentValuePrefix.endsWith("accumulator-before('") 
          || currentValuePrefix.endsWith("accumulator-after(")
          || currentValuePrefix.endsWith("accumulator-after('")) {

        // XSLT stylesheet file
        //  1. accumulator-after('|')
        //  2. accumulator-before('|')
        //  3. ...xpath expression... 
        //     then ctrl + space right after.
        List<String> accumulatorNames = context.executeXPath(accumulatorNameXPath, getNamespaceMapping(context));
        CIValue[] accumulatorNameValuesArray = null;
        // A null XPath result becomes an empty array, so the merge always receives a non-null
        // array.
        if (accumulatorNames != null) {
          int accumulatorNameNumber = accumulatorNames.size();
          accumulatorNameValuesArray = new CIValue[ accumulatorNameNumber ];
          // Each declared name becomes one proposal, in the order the XPath returned it.
          for (int i = 0; i < accumulatorNameNumber; i++) {
            String attName = accumulatorNames.get(i);
            accumulatorNameValuesArray[i] = 
                XslUtil.createValue(attName, 
                    (short) 0, 46, true, true);
          }
        } else {
          accumulatorNameValuesArray = new CIValue[0];
        }
        
        // The declared names are combined with the accumulator components known to the options,
        // using the document's prefix mappings.
        return XslUtil.mergeComponentValues(accumulatorNameValuesArray, options.getComponents((short) 10), null, context.getPrefixNamespaceMapping(), true, false, -1, true);
      }
    }
    
    // Returned when no case above applies: this completer offers no proposals.
    return null;
  }
}
