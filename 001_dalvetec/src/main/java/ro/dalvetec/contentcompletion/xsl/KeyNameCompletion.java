/*
 * Offers key names while an XPath expression is being typed right after key( or key('. The names
 * come from the name attributes of top-level xsl:key elements in the current document and are
 * merged with collected components of kind 9. The method first decides whether the edited
 * attribute holds XPath, then checks the text before the caret, and returns null whenever either
 * check fails.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.navigation.xslt.xpath.XPathNames;

/**
 * CC for the key names inside key() function calls.
 * 
 * 
 */
public class KeyNameCompletion extends AbstractXsltCompleter {
  
  /**
   * Constructor.
   * 
   * @param completionContext The completion context.
   */
  public KeyNameCompletion(XsltCompletionContext completionContext) {
    super(completionContext);
  }

  /**
   * XPath to get the key names.
   */
  private static final String KEY_NAME_XPATH = "/*/xsl:key/@name";
  
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    ContextElement parentElement = context.getParentElement();
    String currentValuePrefix = context.getCurrentValuePrefix();
    if (parentElement != null && currentValuePrefix != null) {
      boolean isXslElem = isXsltNamespace(parentElement.getNamespace(), true);
      boolean groupingFunction =
          "for-each-group".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
              && ("group-by".equals(context.getAttributeName())
                  || "group-adjacent".equals(context.getAttributeName())
                  || "group-starting-with".equals(context.getAttributeName())
                  || "group-ending-with".equals(context.getAttributeName()));
     // The match attribute counts as XPath only for XSLT 2.0 and 3.0; version 1.0 or any other
     // value, 4.0 included, leaves it out.
     XSLTVersion version = options.getXsltVersion();
     boolean isXsltVersion2Aware = 
         version == XSLTVersion.XSLT_VERSION_2_0 || version == XSLTVersion.XSLT_VERSION_3_0;
     boolean attr = groupingFunction
              || ("match".equals(context.getAttributeName()) && isXsltVersion2Aware)
              || "select".equals(context.getAttributeName())
              || "test".equals(context.getAttributeName())
              || "xpath".equals(context.getAttributeName());
      // A recognised XPath attribute on an XSLT element qualifies, and so does any prefix already
      // inside XPath, whatever the element is.
      if ((isXslElem && attr) || XPathNames.isInsideXPath(currentValuePrefix)) {
        // Only a bare opening parenthesis, or a single quote right after it, triggers the
        // completion; for example, a prefix ending in key(" matches neither test.
        if (currentValuePrefix.endsWith("key(") || currentValuePrefix.endsWith("key('")) {
          // Get the key names
          List keyNames = context.executeXPath(KEY_NAME_XPATH, getNamespaceMapping(context));
          CIValue[] keys = null;
          if (keyNames != null) {
            int size = keyNames.size();
            keys = new CIValue[size];
            for (int i = 0; i < size; i++) {
              keys[i] = XslUtil.createValue((String) keyNames.get(i), (short) 0,
                   15, true, true);
            }
          } else {
            // A null XPath result becomes an empty array, so the merge still receives key values
            // to combine with the components.
            keys = new CIValue[0];
          }
          
          return XslUtil.mergeComponentValues(
            keys, 
            options.getComponents((short) 9), 
            null, context.getPrefixNamespaceMapping(), true, false, -1, true);
        }
      }
    }
    
    return null;
  }
  
  
  
}
