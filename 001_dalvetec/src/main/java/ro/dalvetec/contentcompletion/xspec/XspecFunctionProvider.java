/*
 * Builds XPath completion proposals for attribute values in XSpec documents. getPossibleValues
 * first decides that the value holds XPath, either as an XPath attribute of an XSpec element or
 * through a prefix that XPathNames accepts, and returns null for values ending in '$'.
 * getXsltVersion then picks a version from the root xslt-version attribute or from the referenced
 * stylesheet, and that version chooses which function sets and which XPath axis level are added.
 * collectFunctionSignatures evaluates an XPath over the current document to list prefixed
 * xsl:function declarations and turns each into an item carrying its parameters and return type.
 */
package ro.dalvetec.contentcompletion.xspec;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.XPathCompletionHelper;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.contentcompletion.xsl.XslCompletionData;
import ro.dalvetec.contentcompletion.xsl.XslUtil;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xpath.format.XPathAttributes;
import ro.dalvetec.exml.editor.xpath.format.XPathDocumentType;
import ro.dalvetec.exml.editor.xslt.completion.xpath.XPathNames;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Value completion for XPath attributes in XSpec documents.
 */
public class XspecFunctionProvider extends XslComponentCompletionBase {
  
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XspecFunctionProvider.class.getName());
  
  /**
   * Pattern for matching function signature.
   */
  private static final Pattern FUNCTION_SIGNATURE_PATTERN = Pattern.compile("\\((.*?)\\) as \\[(.*?)\\]");
  
  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XspecFunctionProvider(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    // The base constructor prepares the components collector used by getXsltVersion.
    super(stylesheetUrl, validationState, componentsCollector);
  }

  /**
   * Determine the XSLT version used for completion. 
   * 
   * @param context CI context.
   * 
   * @return The XSLT version, 3.0 if it can not be identified.
   */
  private XSLTVersion getXsltVersion(Context context) {
    // 3.0 remains when neither attribute is present or when the stylesheet URL is malformed.
    XSLTVersion version = XSLTVersion.XSLT_VERSION_3_0;
    // Explicit version declared on the root element
    Attribute attributeXsltVersion = AttributeUtil.findAttribute("xslt-version", context.getRootAttributes());
    if(attributeXsltVersion != null){
      // Only "1.0", "2.0" and "4.0" are recognized; any other value, such as "3.0" or "3", falls
      // to 3.0.
      switch(attributeXsltVersion.getValue()){
        case "1.0":
          version = XSLTVersion.XSLT_VERSION_1_0;
          break;
        case "2.0":
          version = XSLTVersion.XSLT_VERSION_2_0;
          break;
        case "4.0":
          version = XSLTVersion.XSLT_VERSION_4_0;
          break;
        default:
          version = XSLTVersion.XSLT_VERSION_3_0;
      }
    } else {
      // Check if we have a stylesheet attribute
      Attribute stylesheetAtt = AttributeUtil.findAttribute("stylesheet", context.getRootAttributes());
      if(stylesheetAtt != null){
        // Check the version attribute of the referred stylesheet. If we can not 
        // identify it then we consider it is 3.0
        try {
          URL styleUrl = new URL(stylesheetUrl, stylesheetAtt.getValue());
          // Components must be collected before getResourceComponentsForURL can return the
          // stylesheet's entry.
          schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
          // The value getName returns for the collected stylesheet is matched like the
          // xslt-version attribute: "2.0" gives 2.0 and anything unmatched gives 3.0.
          switch(schemaLoader.getResourceComponentsForURL(styleUrl).getName()){
            case "1.0":
              version = XSLTVersion.XSLT_VERSION_1_0;
              break;
            case "2.0":
              version = XSLTVersion.XSLT_VERSION_2_0;
              break;
            case "4.0":
              version = XSLTVersion.XSLT_VERSION_4_0;
              break;
            default:
              version = XSLTVersion.XSLT_VERSION_3_0;
          }
        } catch (MalformedURLException e) {
          // Can not collect components from malformed URL 
        }
      }
    }
    
    return version;
  }
  
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    
    // Stays null on every path that ends in the final return null.
    List<CIValue> cVal = null;
    ContextElement parent = context.getParentElement();
    // A null parent or a null prefix skips everything and the method returns null.
    String prefix = context.getCurrentValuePrefix();
    if(parent != null && prefix != null){
      boolean isXspecNS = "http://www.jenitennison.com/xslt/xspec".equals(parent.getNamespace());
      String xspecElementName = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
      boolean isXspecAtt = XPathAttributes.isXPathAttribute(context.getAttributeName(), xspecElementName, XPathDocumentType.XSPEC);
      // Since && binds tighter than ||, a prefix accepted by XPathNames is enough by itself, even
      // outside the XSpec namespace or on a non-XPath attribute.
      if(isXspecNS && isXspecAtt || XPathNames.isXPathPrefix(prefix)){
        if(LOG.isDebugEnabled()){
          LOG.debug("The prefix is |" + prefix + "|");
        }
        // Trimming makes a prefix such as "count( " be checked as "count(".
        String trimmedPrefix = prefix.trim();
        
        // Check if the typed prefix is an XSLT variable.
        boolean isVariable = false;
        // A prefix ending in '$' leaves isVariable true, so no list is built and the method
        // returns null.
        if (trimmedPrefix.endsWith("$")) {
          isVariable = true;
        }
        if(!isVariable){
          // Finding the version may itself collect the referenced stylesheet's components.
          XSLTVersion version = getXsltVersion(context);
          cVal = new ArrayList<CIValue>();
          // Do we have xslt version 1.0?
          boolean isXslt10 = (version == XSLTVersion.XSLT_VERSION_1_0);
          boolean isXslt20 = (version == XSLTVersion.XSLT_VERSION_2_0);
          boolean isXslt30 = (version == XSLTVersion.XSLT_VERSION_3_0);
          boolean isXslt40 = (version == XSLTVersion.XSLT_VERSION_4_0);
          
          // 3.0 and 4.0 share the prefixed-function lookup here and the XPath 3.0 axes below.
          boolean isXslt30plus = isXslt30 || isXslt40;
          if(LOG.isDebugEnabled()){
            if (isXslt10) {
              LOG.debug("Using version 1.0 of the functions.");
            } else if (isXslt20) {
              LOG.debug("Using version 2.0 of the functions.");
            } else if (isXslt30) {
              LOG.debug("Using version 3.0 of the functions.");
            } else {
              LOG.debug("Using version 4.0 of the functions.");
            }
          }
          
          // Prefixed functions are looked up from the whole attribute value, with the trimmed
          // prefix length given as the position.
          if(isXslt30plus){
            // Check for prefixed functions based on the typed prefix
            XPathCompletionHelper.addPrefixedFunctions(
                cVal, context.getAttributeValue(), trimmedPrefix.length(), context.getPrefixNamespaceMapping());
          }
          
          // When prefixed functions were found they are returned alone; the remaining proposals
          // are added only to an empty list, which is always the case for 1.0 and 2.0.
          if (cVal.isEmpty()) {
            cVal.addAll(XslCompletionData.getDefaultProposals());
            
            // In 1.0 a trailing '/' turns off function proposals, leaving only defaults and axes.
            boolean isEndingWithChar = trimmedPrefix.endsWith("/");
            boolean isXslt10AndEndsWithSlash = isXslt10 && isEndingWithChar;
            
            // A trailing ':' turns off functions and axes, so only the default proposals remain.
            boolean localNameIncludesBuiltIn = trimmedPrefix.endsWith(":");
            
            // Do completion for custom function.
            boolean userFuncCompletion = false;
            // Do completion for built in functions
            boolean builtInFunctionsCompletion = false;
            // Examples: "co" in 2.0 enables both flags; "a/" in 1.0 and "x:" in any version enable
            // neither; an empty prefix enables both only when the attribute is an XSpec XPath
            // attribute.
            if (trimmedPrefix.length() > 0 && !isXslt10AndEndsWithSlash && !localNameIncludesBuiltIn
                || (trimmedPrefix.isEmpty() && isXspecAtt)) {
              builtInFunctionsCompletion = true;
              userFuncCompletion = true;
            }

            // User defined functions are not proposed for XSLT 1.0.
            if(userFuncCompletion && !isXslt10 && !trimmedPrefix.isEmpty()) {
              cVal.addAll(collectFunctionSignatures(context));
            }

            // Check if user input wants to use builtin function / operator.
            if (builtInFunctionsCompletion) {
              // XPath functions are always added first, then either the 1.0 XSLT set or the
              // version-specific set, which uses the parent element's prefix mapping.
              cVal.addAll(XslCompletionData.getXPathFunctions());
              if (isXslt10) {
                cVal.addAll(XslCompletionData.getXslt10Functions());
              } else {
                XslUtil.addXsltFunctions(cVal, parent.getPrefixNamespaceMapping(), version);
              }
            }
            
            // Load XPath paths if there is not another more restrictive mode selected.
            if (!localNameIncludesBuiltIn) {
              XPathVersion xPathVersion;
              // 1.0 maps to XPath 1.0, 2.0 to XPath 2.0, and 3.0 and 4.0 to XPath 3.0.
              switch (version) {
              case XSLT_VERSION_1_0:
                xPathVersion = XPathVersion.XPATH_10;
                break;
              case XSLT_VERSION_2_0:
                xPathVersion = XPathVersion.XPATH_20;
                break;
                // In case of XSLT 3.0 and more we need to support XPATH 3.0
              default:
                xPathVersion = XPathVersion.XPATH_30;
                break;
              }
              cVal.addAll(XslCompletionData.getAxes(xPathVersion));
            }
          }
          
          // Convert the contexts list to expected CIValues list.
          CIValue[] civalues = cVal.toArray(new CIValue[0]);
          
          return civalues;
        }
      }
      
    }
      
    // Reached for non-XPath contexts, for null input and for prefixes ending in '$'.
    return null;
  }
  
  /**
   * Collect XPath custom function signatures, including namespace
   * 
   * @param context CompletionContext.
   * @return Custom functions list.
   */
  private List<CIValue> collectFunctionSignatures(WhatPossibleValuesHasAttributeContext context){
    // Keeps only functions whose name has a prefix bound in scope and emits one string per
    // function; a function my:f with my bound to urn:m, params a as xs:string and b, and
    // as="xs:int" yields "{urn:m}f(a as xs:string, b) as [xs:int]", and without @as the tail is "
    // as []".
    List<String> cmList = context.executeXPath("//xsl:function[" + 
        "    contains(@name, ':') and" + 
        "    namespace-uri-for-prefix(" + 
        "      substring-before(@name,':')," + 
        "      ." + 
        "    )!=''" + 
        "]/concat(" + 
        "  '{'," + 
        "  namespace-uri-for-prefix(substring-before(@name,':'), .)," + 
        "  '}'," + 
        "  substring-after(@name,':')," + 
        "  '('," + 
        "  string-join(" + 
        "    xsl:param/concat(" + 
        "       @name," + 
        "       if (@as) then concat(' as ', @as) else ''" + 
        "     ), ', '" + 
        "  )," + 
        "  ') as [', @as,']'" + 
        ")", new String[]{"xsl", "http://www.w3.org/1999/XSL/Transform"});
    
    List<CIValue> completions = new ArrayList<CIValue>();
    for (int i = 0; i < cmList.size(); i++) {
      String funCmpl = cmList.get(i);
      // Splitting on braces, parentheses, commas and spaces makes the first token the namespace
      // and the second the local name, "urn:m" and "f" in the example above.
      StringTokenizer tokenizer = new StringTokenizer(funCmpl, "{}(), ");
      if (tokenizer.countTokens() >= 2) {        
        String ns = tokenizer.nextToken();
        String localNameExpl = tokenizer.nextToken();
        
        // Build the completion string if possible.
        String prefix = context.getPrefixNamespaceMapping().getPrefixForNamespace(ns);
        if(prefix != null && prefix.length() != 0){
          String functionName = prefix + ":" + localNameExpl;
          
          // For the example string, group 1 is "a as xs:string, b" and group 2 is "xs:int"; when
          // nothing matches, both parameters and return type stay null.
          Matcher matcher = FUNCTION_SIGNATURE_PATTERN.matcher(funCmpl);
          String[] paramList = null;
          String path = null;
          if(matcher.find()){
            List<String> params = new ArrayList<String>(5);
            String paramsStr = matcher.group(1);
            // Parameters are split on commas and trimmed, which removes the space left by the ", "
            // separator; a function without params gives an empty array.
            StringTokenizer paramsTok = new StringTokenizer(paramsStr, ",");
            while(paramsTok.hasMoreTokens()){
              params.add(paramsTok.nextToken().trim());
            }
            paramList = params.toArray(new String[0]);
            path = matcher.group(2);
            // An empty return type from "as []" becomes null.
            if(path.length() == 0){
              path = null;
            }
          }
          EditorCompletionItem item = new EditorCompletionItem(
              paramList, 
              path, 
              functionName);
          // The item is wrapped with the prefixed function name as its text.
          completions.add(new XmlCompletionItem(functionName, item, "", 2));
        }
      }
    }
    
    return completions;
  }
}
