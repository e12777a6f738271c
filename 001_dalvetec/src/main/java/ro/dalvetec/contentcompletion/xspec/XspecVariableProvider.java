/*
 * Proposes XSpec variable names when the value typed in an XPath attribute of an XSpec element
 * ends with '$'. An XPath union collects variables declared as preceding siblings of the context
 * element or of any of its ancestors, plus variables that are children of the root element, with
 * prefix x bound to the XSpec namespace. Each resulting value is then marked with setListValue.
 */
package ro.dalvetec.contentcompletion.xspec;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xsl.XslUtil;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xpath.format.XPathAttributes;
import ro.dalvetec.exml.editor.xpath.format.XPathDocumentType;

/**
 * XSpec variable name completion for XPath attribute values ending with '$'.
 */
public class XspecVariableProvider extends XslComponentCompletionBase {
  
  /**
   * Variable name XPATH expression.
   */
  private static final String VARIABLE_NAME_XPATH = "x:variable/@name";

  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XspecVariableProvider(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    // The base constructor is called only to satisfy the shared base; getPossibleValues uses none
    // of its fields.
    super(stylesheetUrl, validationState, componentsCollector);
  }
  
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    ContextElement parent = context.getParentElement();
    // The prefix is not trimmed here, so a value ending in "$ " does not qualify.
    String prefix = context.getCurrentValuePrefix();
    if(parent != null && prefix != null){
      String parentLocalName = BasicXmlUtil.getLocalName(parent.getQName());
      if ("http://www.jenitennison.com/xslt/xspec".equals(parent.getNamespace()) && 
          XPathAttributes.isXPathAttribute(context.getAttributeName(), parentLocalName, XPathDocumentType.XSPEC) &&
          prefix.endsWith("$")) {
        StringBuilder xpathExp = new StringBuilder();
        // An empty context path leaves only the root-level variables in the expression.
        String contextPath = XslUtil.getContextPath(context);
        if (contextPath.length() > 0) {
          xpathExp.append(contextPath).append("/ancestor-or-self::*/preceding-sibling::").append(VARIABLE_NAME_XPATH);
        }
        // The union operator is added only after a non-empty left part, so the expression never
        // starts with '|'.
        if (xpathExp.length() > 0) {
          xpathExp.append('|');
        }
        xpathExp.append("/*/").append(VARIABLE_NAME_XPATH);
        CIValue[] values = CIValue.getCIValues(
            context.executeXPath(xpathExp.toString(), new String[]{"x", "http://www.jenitennison.com/xslt/xspec"}),
            43);
        // Guarded because getCIValues may return null, which is then returned unchanged.
        if(values != null){
          for(int i = 0; i < values.length; i++){
            values[i].setListValue();
          }
        }
        return values;
      }
    }
    
    // Reached for a null parent or prefix, other namespaces, non-XPath attributes or a value not
    // ending in '$'.
    return null;
  }
}
