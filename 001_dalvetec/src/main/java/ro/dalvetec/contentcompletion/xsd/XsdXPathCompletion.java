/*
 * Supplies XPath completion proposals for XML Schema expressions: test on assert, assertion and
 * alternative, or any prefix that XPathNames reports as inside an expression. As in the XProc
 * variant, XPathCompletionHelper is asked first, and a fallback list is built only when it finds
 * nothing. The fallback holds common values, schema XPath functions, axes chosen by the element,
 * and names matched against a context node. That node is stored through setContextNode and kept in
 * the instance between calls. The xpathDefaultNamespace found on the parent or on the element
 * stack feeds the name matching.
 */
package ro.dalvetec.contentcompletion.xsd;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xsl.NodeContextAware;
import ro.dalvetec.contentcompletion.xsl.XPathCompletionHelper;
import ro.dalvetec.contentcompletion.xsl.XPathStepCompleter;
import ro.dalvetec.contentcompletion.xsl.XslCompletionData;
import ro.dalvetec.contentcompletion.xsl.XslUtil;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.exml.editor.text.xml.xpath.XPathNames;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Provide completions for xsd XPath expression. 
 */
public class XsdXPathCompletion extends XsdComponentCompletion  
  implements NodeContextAware {
  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(XsdXPathCompletion.class.getName());
  
  /**
   * Context node
   */
  private Node contextNode = null;
  
  /**
   * Constructor.
   * 
   * @param componentSource source
   */
  public XsdXPathCompletion(SchemaComponentSource componentSource) {
    super(componentSource);
  }
  
  /**
   * Constructor.
   * 
   * @param componentSource source
   * @param isUsed <code>true</code> if this completion is used else is disabled.
   */
  public XsdXPathCompletion(
      SchemaComponentSource componentSource, boolean isUsed) {
    super(componentSource, isUsed);
  }
  
  /**
   * Computes the XPath completions for the current attribute value.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // check if XPath completion is enabled
    if (!Options.getInstance().getBooleanProperty("code.insight.xpath.enable")) {
      // Returns null when XPath insight is off.
      return null;
    }
    CIValue[] completions = null;
    ContextElement parentElement = context.getParentElement();
    String attValPrefix = context.getCurrentValuePrefix();
    if (parentElement != null && attValPrefix != null) {
      boolean isXSNS = "http://www.w3.org/2001/XMLSchema".equals(
              parentElement.getNamespace());
      // "test" counts only on assert, assertion or alternative elements; the namespace is checked
      // separately through isXSNS.
      boolean isAssertTest = "test".equals(context.getAttributeName()) 
          && ("assert"
              .equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) 
              || "assertion"
                  .equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
              || "alternative"
              .equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())));
      if ((isXSNS && isAssertTest) || XPathNames.isInXPathExpression(attValPrefix)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("The prefix is |" + attValPrefix + "|");
        }
        
        String trimedAttValPrefix = attValPrefix.trim();
        boolean skip = false;
        // A prefix ending in "(" is skipped unless the whole trimmed value ends with it. Value
        // "f(" with prefix "f(" goes on, while value "f(x)" with prefix "f(" is skipped.
        if (trimedAttValPrefix.endsWith("(")
            && !context.getAttributeValue().trim().endsWith(trimedAttValPrefix)) {
          skip = true;            
        } else if (trimedAttValPrefix.endsWith("$")) {
          // A prefix ending in "$" is also skipped, so completions stays null.
          skip = true;
        }
        
        if (!skip) {
          List<CIValue> l = 
              new ArrayList<CIValue>();
          
          // The caret offset passed here is the untrimmed prefix length, as in the XProc variant.
          XPathCompletionHelper.collectCompletions(l, context.getAttributeValue(),
              attValPrefix.length(),
              context.getPrefixNamespaceMapping());

          if (l.isEmpty()) {
            l.addAll(XslCompletionData.getCommonValues());
            // Here a trailing ":" also blocks functions, which covers "::" as well; an empty
            // prefix counts only for assert-style test attributes.
            boolean hasXpathContent = 
                (trimedAttValPrefix.length() > 0 && !trimedAttValPrefix.endsWith("/")
                    && !trimedAttValPrefix.endsWith(":"))
                || (trimedAttValPrefix.equals("") && isAssertTest);
            boolean endsWithColon = trimedAttValPrefix.endsWith(":");
      
            if (Options.getInstance().getBooleanProperty(
                    "code.insight.xpath.include.xpath.functions")) {
              // Schema functions need both the option and hasXpathContent.
              if (hasXpathContent) {
                l.addAll(XslCompletionData.getSchemaXPathFunctions());
              }
            }
            if (Options.getInstance()
                .getBooleanProperty(
                    "code.insight.xpath.include.axes") && !endsWithColon) {
              // alternative gets its own axes, assert and assertion get the assert axes, and any
              // other element gets the general list, all at XPath 2.0.
              if ("alternative".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))) {
                l.addAll(XslCompletionData.getAlternativeAxes(
                    XPathVersion.XPATH_20));
              } else if ("assert".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
                  || "assertion".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))) {
                l.addAll(XslCompletionData.getAssertAxes(
                    XPathVersion.XPATH_20));
              } else {
                l.addAll(XslCompletionData.getAxes(
                    XPathVersion.XPATH_20));
              }
            }
            
            
            // Element and attribute name proposals need a context node; if none has been set, this
            // whole block is skipped.
            if (contextNode != null) {
              String xpathDefaultNamespace = null; 
              xpathDefaultNamespace = getXPathDefaultNamespace(parentElement);
              Stack elementStack;
              // If the parent has no usable value, the element stack is scanned from its last
              // index down and the first non-null value wins; the value can still end up null.
              if (xpathDefaultNamespace == null) {
                elementStack = context.getElementStack();
                for(int i = elementStack.size() - 1; i >= 0; i--) {
                  xpathDefaultNamespace = getXPathDefaultNamespace((ContextElement)elementStack.get(i));
                  if (xpathDefaultNamespace != null) {
                    break;
                  }
                }
              }
              
              String effectiveXPath = trimedAttValPrefix;
              // Outside the XML Schema namespace, the prefix is cut to where XPathNames says the
              // expression starts; -1 keeps the whole prefix.
              if(!isXSNS) {
                int isXPathExpr = XPathNames.getXPathExpressionStart(effectiveXPath);
                if (isXPathExpr != -1) {
                  effectiveXPath = effectiveXPath.substring(isXPathExpr);
                }
              }
              
              // The element stack and the effective XPath are turned into path steps for
              // XPathStepCompleter.
              String[] path = XslUtil.computePath(
                  context.getElementStack(), effectiveXPath);
              String[] possibleMatches = new XPathStepCompleter().findMatches(
                      context.getPrefixNamespaceMapping(),
                      xpathDefaultNamespace,
                      contextNode,
                      path);
              if (possibleMatches != null) {
                for (int i = 0; i < possibleMatches.length; i++) {
                  String retValue = possibleMatches[i];
                  // Each match is used as both display and insert text; matches starting with "@"
                  // get type code 4 and the rest get 3.
                  l.add(new CIValue(retValue, true, null, retValue, retValue.startsWith("@") 
                      ? 4 : 3));
                }
              } 
            }
          }
          // completions is non-null whenever the skip checks pass.
          completions = l.toArray(new CIValue[l.size()]);
        }
      }
    }
    return completions;
  }
  
  /**
   * Gets the xpathDefaultNamespace attribute value of the received element context.
   *  
   * @param parentElement The parent element context.
   * 
   * @return Attribute value. 
   */
  private String getXPathDefaultNamespace(ContextElement parentElement) {
    String xpathDefaultNamespace = null;
    Attribute xpathDefaultNamespaceAttr =
        AttributeUtil.findAttribute("xpathDefaultNamespace",
            parentElement.getAttributes());
    // An empty value counts as absent, so an empty xpathDefaultNamespace lets the ancestor search
    // go on.
    if (xpathDefaultNamespaceAttr != null
      && xpathDefaultNamespaceAttr.getValue() != null
      && xpathDefaultNamespaceAttr.getValue().length() > 0) {
      xpathDefaultNamespace = xpathDefaultNamespaceAttr.getValue();
    }
    return xpathDefaultNamespace;
  }

  /**
   * Set the context node to working with.
   *
   * @param node The context node.
   */
  @Override
  public void setContextNode(Node node) {
    // The node stays in this instance and is used by later calls until it is replaced.
    contextNode = node;
  }
}
