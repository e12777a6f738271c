package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provides completion for the xsl:output/@method and xsl:output/@encoding attribute.
 * The method attribute completions are:
 * <ul>
 *   <li>xml</li>
 *   <li>html</li>
 *   <li>text</li>
 * </ul>
 * 
 * The encoding attribute completions are:
 * <ul>
 *   <li>UTF-8</li>
 *   <li>UTF-16</li>
 * </ul>
 * 
 */
public class OutputAttributeValues extends AbstractXsltCompleter {

  /**
   * Possible values for XSLT xsl:output/@method.
   */
  private static CIValue[] methodValues = new CIValue[]{
    new CIValue("xml"),
    new CIValue("html"), 
    new CIValue("text"), 
  }; 

  /**
   * Possible values for XSLT xsl:output/@encoding.
   */
  private static CIValue[] encodingValues = new CIValue[]{
    new CIValue("UTF-8"),
    new CIValue("UTF-16")
  }; 
  
  /**
   * Constructor.
   * 
   * @param completionContext The completion context providing completion parameters.
   */
  public OutputAttributeValues(XsltCompletionContext completionContext) {
	  super(completionContext);
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    
    CIValue[] toReturn = null;
    // The parent is matched by local name plus the XSLT namespace, so the prefix used for XSLT
    // does not matter.
    if("output".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) 
            && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace())) {
      XSLTVersion xsltVersion = options.getXsltVersion();
      if("method".equals(context.getAttributeName())) {
        // xsl:output/@method
        boolean xslt20or30 = xsltVersion == XSLTVersion.XSLT_VERSION_2_0
            || xsltVersion == XSLTVersion.XSLT_VERSION_3_0;
        // Method proposals are given for any version except 2.0 and 3.0, so 1.0 gets xml, html and
        // text. Encoding proposals are given for every version. The same static arrays are
        // returned on every call, so their elements are shared between callers.
        toReturn = xslt20or30 ? null : methodValues;
      } else if("encoding".equals(context.getAttributeName())) {
        // xsl:output/@encoding
        toReturn = encodingValues;
      }
    }
    
    // Null for other attributes and for elements other than xsl:output.
    return toReturn;
  }
}
