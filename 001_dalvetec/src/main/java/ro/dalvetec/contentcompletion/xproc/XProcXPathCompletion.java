/*
 * Supplies XPath completion proposals for attribute values in XProc documents. getPossibleValues
 * first checks the global XPath insight option and finds the XProc version through XProcSchemas.
 * It then decides whether the attribute holds XPath, which is true for select, test or match on an
 * XProc-namespace element, or when the typed prefix lies inside an expression.
 * XPathCompletionHelper is asked for proposals first. Only when it finds none does the method
 * build a fallback list of common values, Saxon and interactive extension functions, XSLT and
 * XPath functions and axes, picking the 1.0 or 3.x lists by version. The two add helpers build
 * per-prefix copies of function values through prefixValues.
 */
package ro.dalvetec.contentcompletion.xproc;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xpath.SaxonEEFunctionValues;
import ro.dalvetec.contentcompletion.xpath.SaxonFunctionValues;
import ro.dalvetec.contentcompletion.xpath.SaxonPEFunctionValues;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XPathFunctionValue;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.contentcompletion.xsl.XPathCompletionHelper;
import ro.dalvetec.contentcompletion.xsl.XslCompletionData;
import ro.dalvetec.exml.editor.text.xml.xpath.XPathNames;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Provide XPath completions for the attributes of XProc documents.
 */
public class XProcXPathCompletion extends XProcCompletionBase {
  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(XProcXPathCompletion.class.getName());

  /**
   * Computes the XPath completions for the current attribute value.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    if (!Options.getInstance()
        .getBooleanProperty("code.insight.xpath.enable")) {
      // Returns null, not an empty array, when XPath insight is off; the method also returns null
      // whenever the attribute is not judged to hold XPath.
      return null;
    }
    CIValue[] completions = null;
    ContextElement parentElement = context.getParentElement();
    String attValPrefix = context.getCurrentValuePrefix();
    // Both the parent element and the typed prefix must be present; if either is missing,
    // completions stays null.
    if (parentElement != null && attValPrefix != null) {
      // The version stays 1.0 unless a root attribute with local name "version" is exactly "3.0"
      // or "3.1"; it selects the function lists and the axis version below.
      XProcVersion version = XProcSchemas.detectVersion(context);
      
      boolean isXProcNS = XPROC_NAMESPACE.equals(context
          .getParentElement().getNamespace());
      
      // "test" is treated like "select", so an empty prefix in a test attribute also gets function
      // proposals through hasXpathContent below.
      boolean isSelect =
          "select".equals(context.getAttributeName())
              || "test".equals(context.getAttributeName());
      boolean isMatch = "match".equals(context.getAttributeName());
      // The second condition lets attributes outside the XProc namespace qualify when XPathNames
      // reports that the prefix lies inside an XPath expression.
      if ((isXProcNS && (isSelect || isMatch))
          || XPathNames.isInXPathExpression(attValPrefix)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("The prefix is |" + attValPrefix + "|");
        }
        
        String trimedAttValPrefix = attValPrefix.trim();
        // A trimmed prefix ending in "$" gets no list at all, so completions stays null.
        if (!trimedAttValPrefix.endsWith("$")) {
          List<CIValue> l =
              new ArrayList<CIValue>();
          
          // The helper receives the full attribute value and the caret offset, which is the
          // untrimmed prefix length; for value "a/b" with prefix "a/" the offset is 2.
          XPathCompletionHelper.collectCompletions(
              l, context.getAttributeValue(),
              attValPrefix.length(),
              context.getPrefixNamespaceMapping());
          
          // The fallback list is built only when the helper found nothing; any helper result is
          // returned unchanged.
          if (l.isEmpty()) {
            l.addAll(XslCompletionData.getCommonValues());
            // For example, "count(" gives true, "doc/" gives false and "child::" gives false; an
            // empty prefix counts only for select or test. Functions are added only when this is
            // true.
            boolean hasXpathContent =
                trimedAttValPrefix.length() > 0
                && !trimedAttValPrefix.endsWith("/")
                && !trimedAttValPrefix.endsWith("::");
            hasXpathContent |=
                trimedAttValPrefix.equals("") && isSelect;
            
            boolean includeXpathFunctions =
                Options
                    .getInstance()
                    .getBooleanProperty(
                        "code.insight.xpath.include.xpath.functions");
            boolean includeXsltFunctions =
                Options
                    .getInstance()
                    .getBooleanProperty(
                        "code.insight.xpath.include.xslt.functions");
            
            if (hasXpathContent) {
              // Function prefixes come from the parent element's mapping, while the helper above
              // used the context's mapping.
              ProxyNamespaceMapping prefixNamespaceMapping =
                  parentElement.getPrefixNamespaceMapping();
              // Add Saxon functions.
              addSaxonFunctions(l, prefixNamespaceMapping, version);
              // Add interactive XSLT functions.
              addInteractiveXsltFunctions(l, prefixNamespaceMapping, version);
              // Add XSLT functions.
              if (includeXsltFunctions) {
                // XProc 1.0 documents get the XSLT function list, and 3.0 and 3.1 documents get
                // the XSLT 3 list.
                l.addAll((version == XProcVersion.XPROC_VERSION_1_0)
                    ? XslCompletionData.getXsltFunctions()
                    : XslCompletionData.getXslt3Functions());
              }
              // Add XPath functions.
              if (includeXpathFunctions) {
                l.addAll((version == XProcVersion.XPROC_VERSION_1_0)
                    ? XslCompletionData.getXPathFunctions()
                    : XslCompletionData.getXPath3Functions());
              }
            }
            // A prefix ending in ":" gets no axes; this case also covers a prefix ending in "::".
            if (Options
                .getInstance()
                .getBooleanProperty(
                    "code.insight.xpath.include.axes")
                && !(trimedAttValPrefix.endsWith(":"))) {
              // XProc 1.0 maps to XPath 2.0, and both 3.x versions map to XPath 3.0.
              XPathVersion xpathVersion = (version == XProcVersion.XPROC_VERSION_1_0 ? XPathVersion.XPATH_20
                  : XPathVersion.XPATH_30);
              if (isMatch) {
                // An empty match pattern gets only the pattern-start axes; once text is typed it
                // gets the same full axis list as other attributes.
                if (trimedAttValPrefix.equals("")) {
                  l.addAll(XslCompletionData
                      .getPatternStartAxes(xpathVersion));
                } else {
                  l.addAll(XslCompletionData
                      .getAxes(xpathVersion));
                }
              } else {
                l.addAll(XslCompletionData
                    .getAxes(xpathVersion));
              }
            }
          }
          
          completions =
              l.toArray(new CIValue[0]);
        }
      }
    }
    return completions;
  }
  
  /**
   * Add Saxon functions in completion list for current namespace mapping.
   * 
   * @param completions Completions list where to add completions.
   * @param prefixNamespaceMapping The namespace mapping.
   * @param versionMode - The used XProc version
   */
  private void addSaxonFunctions(
      List<CIValue> completions, ProxyNamespaceMapping prefixNamespaceMapping,
      XProcVersion versionMode) {
    // Saxon functions are offered only when the document binds some prefix to this namespace.
    String saxonNamespace = "http://saxon.sf.net/";
    
    if (prefixNamespaceMapping != null
        && prefixNamespaceMapping.getPrefixForNamespace(saxonNamespace) != null) {
      // The engine option key depends on the XProc version; a null value means no proposals from
      // this method.
      String saxonVersion =
          Options
              .getInstance()
              .getStringProperty(
                  versionMode == XProcVersion.XPROC_VERSION_1_0
                      ? "xslt2.0.options.transformation.engine.v9"
                      : "xslt3.0.options.transformation.engine.v14");
      if (saxonVersion != null) {
        // Desired list of prefixes.
        List<String> prefixList = new ArrayList<String>();
        List<String> prefixes = prefixNamespaceMapping.getProxies();
        // Collects every non-blank prefix bound to the Saxon namespace. A default (empty) prefix
        // is skipped, and a namespace bound to two prefixes yields each function once per prefix.
        for (String prefix : prefixes) {
          if (saxonNamespace.equals(prefixNamespaceMapping
              .getNamespaceForPrefix(prefix))
              && !"".equals(prefix.trim())) {
            prefixList.add(prefix);
          }
        }
        
        List<XPathFunctionValue> saxonCompletions =
            new SaxonFunctionValues().getFunctions();
        completions.addAll(prefixValues(prefixList, saxonCompletions));
        
        // The base Saxon functions are added whenever an engine value exists; the PE list is added
        // for both "Saxon-PE" and "Saxon-EE".
        if (saxonVersion.equals("Saxon-PE")
            || saxonVersion.equals("Saxon-EE")) {
          List<XPathFunctionValue> saxonPECompletions =
              new SaxonPEFunctionValues().getFunctions();
          completions.addAll(prefixValues(prefixList, saxonPECompletions));
        }
      }
    }
  }
  
  /**
   * Add Interactive XSLT functions in completion list for current namespace
   * mapping.
   * 
   * @param completions Completions list where to add completions.
   * @param prefixNamespaceMapping The namespace mapping.
   * @param versionMode - The used XProc version
   */
  private void addInteractiveXsltFunctions(
      List<CIValue> completions, ProxyNamespaceMapping prefixNamespaceMapping,
      XProcVersion versionMode) {
    String interactiveXSLTNamespace = "http://saxonica.com/ns/interactiveXSLT";
    if (prefixNamespaceMapping != null
        && prefixNamespaceMapping.getPrefixForNamespace(interactiveXSLTNamespace) != null) {
      String saxonVersion =
          Options
              .getInstance()
              .getStringProperty(
                  versionMode == XProcVersion.XPROC_VERSION_1_0
                      ? "xslt2.0.options.transformation.engine.v9"
                      : "xslt3.0.options.transformation.engine.v14");
      if (saxonVersion != null) {
        // Desired list of prefixes.
        List<String> prefixList = new ArrayList<String>();
        List<String> prefixes = prefixNamespaceMapping.getProxies();
        for (String prefix : prefixes) {
          if (interactiveXSLTNamespace.equals(prefixNamespaceMapping
              .getNamespaceForPrefix(prefix))
              && !"".equals(prefix.trim())) {
            prefixList.add(prefix);
          }
        }
        
        // Interactive functions come from the EE value set but are added for PE and EE alike; any
        // other engine value adds nothing, even though the prefix list was built.
        if (saxonVersion.equals("Saxon-EE")
            || saxonVersion.equals("Saxon-PE")) {
          List<XPathFunctionValue> saxonPECompletions =
              new SaxonEEFunctionValues().getInteractiveFunctions();
          completions.addAll(prefixValues(prefixList, saxonPECompletions));
        }
      }
    }
  }
  
  /**
   * Prefix the list of values using the received prefixes.
   * 
   * @param prefixes The set of prefixes.
   * @param values Values to prefix.
   * 
   * @return List of values prefixed
   */
  private List<XPathFunctionValue> prefixValues(
      List<String> prefixes, List<XPathFunctionValue> values) {
    // Produces one clone per value and prefix pair, grouped by value: functions f and g with
    // prefixes s and t give s:f, t:f, s:g, t:g. An empty prefix list gives an empty result, and
    // setPrefix touches only the clones.
    List<XPathFunctionValue> newValues = new ArrayList<XPathFunctionValue>();
    for (XPathFunctionValue value : values) {
      for (String prefix : prefixes) {
        XPathFunctionValue cloneValue = value.clone();
        cloneValue.setPrefix(prefix);
        newValues.add(cloneValue);
      }
    }
    return newValues;
  }
}
