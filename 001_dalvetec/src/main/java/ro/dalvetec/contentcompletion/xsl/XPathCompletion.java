package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.DelegatingSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xml.XmlCompletionUtil;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.xslt.FunctionFinder;
import ro.dalvetec.exml.editor.navigation.xslt.xpath.XPathNames;
import ro.dalvetec.exml.editor.validate.XsltValidator;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * XPath completion.
 * 
 * 
 * 
 */
public class XPathCompletion extends XmlContentCompletionProcessor {

  /**
   * Logger for logging.
   */
  private static final Logger logger6 = LoggerFactory
      .getLogger(XPathCompletion.class.getName());
  
  /**
   * This is optional and is null from the single-argument constructor. When set, it adds its
   * values before the common XPath proposals.
   */
  private XslContext delegate;
  
  /**
   * Constructor for text documents.
   *
   */
  public XPathCompletion(DocumentTypeProvider dtProvider) {
    this(dtProvider, null);
  }
  
  /**
   * Constructor for textual documents.
   * @param dtProvider The document type provider.
   * @param delegate Provides customization on top of XSLT Content completion
   */
  public XPathCompletion(DocumentTypeProvider dtProvider, XslContext delegate) {
    super(dtProvider);
    this.delegate = delegate;
  }

  /**
   * Function and axis annotations from the syntax tokens take priority. The superclass lookup runs
   * only when they give nothing.
   */
  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    // Can be a function or an axis
    String annotationFromTokens = getAnnotationFromTokens(offset, doc);
    if (annotationFromTokens == null) {
      annotationFromTokens = super.getAnnotationAt(offset, doc);
    }
    return annotationFromTokens;
  }

  /**
   * Used to compute the attribute annotation if is not available in the schema.
   * 
   * @param manager The schema manager from where we get the schema documentation.
   * @param context The context where the attribute annotation will be computed.
   * 
   * @return The attribute annotation.
   */
  @Override
  protected String getAttributeAnnotationFallback(SchemaManager manager, WhatPossibleValuesHasAttributeContext context) {
    return XsltContextUtil.buildAttributeDocumentation(manager, context);
  }

  /**
   * Gets the annotation from the tokens[functions and axis].
   * 
   * @param offset
   *          The offset.
   * @param doc
   *          The document.
   * @return The annotation if can be found.
   */
  private String getAnnotationFromTokens(int offset, SyntaxDocumentBase doc) {
    String annotation = null;
    try {
      // Collect the item under the offset
      int offsetLine = doc.getLineOfOffset(offset);
      int offsetInText = doc.getOffsetOfLineStart(offsetLine);
      int offsetInLine = offset - offsetInText;
      // The token marker is queried with offsetLine - 1 while the line text uses offsetLine. Keep
      // both in step if either changes.
      LineInfoTokens tokens = doc.getTokenMarker().getSecondLevelLineTokens(offsetLine - 1);
      if (tokens != null) {
        int size = tokens.getSize();
        for (int tok = 0; tok < size; tok++) {
          TokenInfo tkInfo = tokens.getTokenInfo(tok, new TokenInfo());
          // 16 is a function token, 7 an axis name token
          if (offsetInLine >= tkInfo.offsetInLine
              && offsetInLine < (tkInfo.offsetInLine + tkInfo.length)
              && (tkInfo.sId == 16 || tkInfo.sId == 7)) {
            CharSequence line = doc.getLineText(offsetLine);
            if (line != null) {
              String value = String.valueOf(line.subSequence(tkInfo.offsetInLine,
                  tkInfo.offsetInLine + tkInfo.length));
              // In we have a function try to grab the annotation
              if (tkInfo.sId == 16) {
                annotation = getFunctionAnnotation(offset, doc, value);
              } else if (tkInfo.sId == 7) {
                // We have an axis
                annotation = getAxisAnnotation(offset, doc, value);
              }
            }
            // Break after looking for function name;
            break;
          }
        }
      }
    } catch (BadLocationException e) {
      // A bad offset is swallowed. The method then returns null and getAnnotationAt falls back to
      // the superclass.
      if (logger6.isDebugEnabled()) {
        logger6.debug(e.getMessage(), e);
      }
    }
    return annotation;
  }
  
  
  /**
   * Gets the annotation for an axis.
   *  
   * @param offset The offset.
   * @param doc The document that is used.
   * @param name The axis name.
   * @return The annotation if available, <code>null</code> if not.
   */
  private String getAxisAnnotation(int offset, SyntaxDocumentBase doc, String name) {
    // Any version other than 1.0, 2.0 or 3.0, 4.0 included, uses the XPath 2.0 axis set for
    // annotations.
    XSLTVersion xsltVersion = getXsltVersion(offset, doc);
    XPathVersion xpathVersion;
    String annotation = null;
    switch (xsltVersion) {
    case XSLT_VERSION_1_0:
      xpathVersion = XPathVersion.XPATH_10;
      break;
    case XSLT_VERSION_2_0:
      xpathVersion = XPathVersion.XPATH_20;
      break;
    case XSLT_VERSION_3_0:
      xpathVersion = XPathVersion.XPATH_30;
      break;
    default:
      xpathVersion = XPathVersion.XPATH_20;
      break;
    }
    for (CIValue val : XslCompletionData.getAxes(xpathVersion)) {
      if (name.equals(val.getValue())) {
        annotation = val.getAnnotation();
        break;
      }
    }
    return annotation;
  }
  
  /**
   * Gets the annotation for a function
   * @param offset The offset.
   * @param baseDoc The document where the function was found
   * @param functionTokenValue The value of the function from the syntax highlighter
   * @return The function annotation
   */
  private String getFunctionAnnotation(int offset, SyntaxDocumentBase baseDoc, String functionTokenValue) {
    String annotation = null;
    // Several overloads can share one name, and the first is the fallback when the call cannot be
    // resolved.
    List<XmlCompletionItem> functions = XslCompletionData.getFunctions(functionTokenValue, getXsltVersion(offset, baseDoc), true);
    if (functions != null && !functions.isEmpty()) {
      // If there is only one use this one
      XmlCompletionItem completionItem = functions.get(0);
      if (functions.size() > 1) {
        // Multiple annotations are available
        try {
          FunctionFinder finder = new FunctionFinder();
          // The finder's priority is matched against each overload's parameter count. For example,
          // priority 2 picks the first overload with two parameter names. If no count matches, or
          // the found name differs from the token, the first overload stays.
          if (finder.findFunctionCall(baseDoc, offset, null, FinderSettings.ScanMode.USED_FROM_REFERENCES)) {
            String functionName = finder.getFunctionName();
            if (functionTokenValue.equals(functionName)) {
              int priority = finder.getPriority();
              for (int i = 0; i < functions.size(); i++) {
                XmlCompletionItem item = functions.get(i);
                int itemCount = 0;
                String[] parameters = item.getSignature().getParameters();
                if (parameters != null) {
                  itemCount = parameters.length;
                }
                if (priority == itemCount) {
                  completionItem = item;
                  break;
                }
              }
            }
          }
        } catch(CannotRecognizeIDException e) {
          // Nothing found, select the first function
          if(logger6.isDebugEnabled()) {
            logger6.debug(e.getMessage(), e);
          }
        }
      }
      annotation = completionItem.getAnnotation();
    }
    return annotation;
  }
  
  /**
   * Get the XSLT version.
   * @param offset The offset.
   * @param baseDoc The document.
   * @return The XSLT version.
   */
  private static XSLTVersion getXsltVersion(int offset, SyntaxDocumentBase baseDoc) {
    // The default is 3.0 when the root has no version attribute or its value is not 1.0 to 4.0.
    // Both an unprefixed version and one in the XSLT namespace count, and the first match decides.
    XmlContextProvider contextProvider = new XmlContextProvider(offset, baseDoc);
    Context context = contextProvider.createContext();
    XSLTVersion xsltVersion = XSLTVersion.XSLT_VERSION_3_0;
    for (int i = 0; i < context.getRootAttributes().length; i++) {
      Attribute attr = context.getRootAttributes()[i];
      if ("version".equals(attr.getQName())
          || ("version".equals(attr.getLocalName())
              && "http://www.w3.org/1999/XSL/Transform".equals(attr.getNamespace()))) {
        switch (attr.getValue()) {
        case "1.0":
          xsltVersion = XSLTVersion.XSLT_VERSION_1_0;
          break;
        case "2.0":
          xsltVersion = XSLTVersion.XSLT_VERSION_2_0;
          break;
        case "3.0":
          xsltVersion = XSLTVersion.XSLT_VERSION_3_0;
          break;
        case "4.0":
          xsltVersion = XSLTVersion.XSLT_VERSION_4_0;
          break;
        default:
          xsltVersion = XSLTVersion.XSLT_VERSION_3_0;
          break;
        }
        break;
      }
    }
    return xsltVersion;    
  }
  
  @Override
  protected boolean isActivationChar(int code, int offset, boolean isInChars, SyntaxDocumentBase doc, int documentTextLength) {
    // A '$' typed at offset 0 also activates completion, on top of what the superclass accepts.
    if(0 == offset && code == '$'){
      return true;
    }
    return super.isActivationChar(code, offset, isInChars, doc, documentTextLength);
  }
  
  @Override
  protected String adjustInsertText(String initialInsertText) {
    // Text is kept from the first '$' onward; for example "x$var" becomes "$var". Text without '$'
    // is unchanged.
    int index = initialInsertText.indexOf('$');
    if (index != -1) {
      initialInsertText = initialInsertText.substring(index);
    }
    return initialInsertText;
  }  
  
  @Override
  protected List<CompletionItem> getCustomProposals(SyntaxDocumentBase offsetDoc, String token, int offset) {
    List<CompletionItem> result = new ArrayList<CompletionItem>();
    // The version and context are taken at the end of the token, where the proposal is inserted.
    int completionOffset = offset + token.length();
    XSLTVersion xsltVersion = getXsltVersion(completionOffset, offsetDoc);
    // Custom proposals are made only for XSLT 3.0 and 4.0 inside an XPath context. An empty result
    // is returned as null.
    if ((XSLTVersion.XSLT_VERSION_3_0 == xsltVersion || XSLTVersion.XSLT_VERSION_4_0 == xsltVersion) 
        && XslUtil.isInXPathContext(offsetDoc, completionOffset)) {
      XmlContextProvider contextProvider = new XmlContextProvider(completionOffset, offsetDoc);
      Context context = contextProvider.createContext();
      // A '$' anywhere in the token switches to variable and parameter proposals.
      if (token.contains("$")) {
        // Override XML completion for variables and parameters.
        result.addAll(getVariableAndParamCompletions(context));
      } else {
        result.addAll(getXPathCompletions(token, context, xsltVersion));
      }
    }
    return result.isEmpty() ? null : result;
  }  
  
  @Override
  protected String adjustToken(String initialToken, SyntaxDocumentBase doc, int tokenStart) {
    if (XslUtil.isInXPathContext(doc, tokenStart)) {
      // Keep only the text after the last curly bracket
      int lastIndexOf = initialToken.lastIndexOf('{');
      if (lastIndexOf != -1) {
        initialToken = initialToken.substring(lastIndexOf + 1);
      }
      // Keep only the text after the last separator
      for (int i = initialToken.length() - 1; i >= 0; i--) {
        char ch = initialToken.charAt(i);
        // '$' and ':' never cut the token, even if they appear in the separator list, so "$p:v"
        // and "xs:str" stay whole.
        if (ch != '$' && ch != ':' && (ch == ',' || BasicTextUtil.isOneOf(ch, tokenSeparators))) {
          initialToken = initialToken.substring(i + 1);
          break;
        }
      }
      // Nothing to filter by after an axis
      if (initialToken.endsWith("::")) {
        initialToken = "";
      }
      return initialToken;
    }
    return initialToken;
  }
  /**
   * Get the completion for XPath.
   * 
   * @param token Initial token.
   * @param context The context to help evaluation of the XPath.
   * @param xsltVersion The XSLT version. XSLT 1.0 are used to get the 
   * XPATH used to evaluate elements.
   * 
   * @return List of possible completions.
   */
  private List<CompletionItem> getXPathCompletions(String token, Context context, XSLTVersion xsltVersion) {
    List<CIValue> proposals = new ArrayList<CIValue>();
    if(delegate != null) {
      delegate.addValues(proposals);
    }
    proposals.addAll(XslCompletionData.getCommonProposals());
    boolean endsInSlash = token.endsWith("/");
    boolean endsInAxis = token.endsWith("::");
    // In effect, elements, attributes and functions are proposed only when the token does not end
    // in "/" or "::". An empty token qualifies.
    boolean addElementsAndAttributes = token.isEmpty() || !token.isEmpty() && !endsInSlash && !endsInAxis;
    boolean completeXP = Options.getInstance().getBooleanProperty("code.insight.xpath.include.xpath.functions");
    boolean completeXSLT = Options.getInstance().getBooleanProperty("code.insight.xpath.include.xslt.functions");
    if(addElementsAndAttributes) {
      // Elements and attributes
      SchemaManager schemaManager = getCompletionProvider();
      XsltCompletionContext context2 = schemaManager instanceof XsltCompletionContext ? (XsltCompletionContext)schemaManager : null;
      proposals.addAll(XslUtil.getElementAndAttributeProposals(context2, context));
    }
    
    String aToken = token;
    int indexOfLastArgSeparator = XPathNames.indexOfLastArgumentSeparator(aToken);
    if (indexOfLastArgSeparator != -1) {
      aToken = token.substring(indexOfLastArgSeparator);
    }
    String[] stackElements = XslUtil.getStackElementNames(context.getElementStack(), aToken);
    // XPath steps coming from included files and the transform context
    XPathStepCompleter xpathStepCompleter = new XPathStepCompleter();
    SchemaManager manager = getCompletionProvider();
    // A delegating manager is unwrapped first. The cast then requires an XslSchemaManager or null,
    // otherwise it throws ClassCastException.
    if (manager instanceof DelegatingSchemaManager) {
      manager = ((DelegatingSchemaManager) manager).getDelegate();
    }
    XslSchemaManager xslSchemaManager = (XslSchemaManager) manager;
    String[] xpathSteps = xpathStepCompleter.computeSteps(context.getPrefixNamespaceMapping(), XslUtil.getIncludedFiles(context, null),
        xslSchemaManager != null ? xslSchemaManager.getTransformationContext() : null, stackElements);
    if(xpathSteps != null) {
      for (int i = 0; i < xpathSteps.length; i++) {
        String stepVal = xpathSteps[i];
        // Steps starting with "@" are attributes and get a value type distinct from element steps.
        CIValue ciValue = new CIValue(stepVal, true, null, stepVal, stepVal.startsWith("@") ? 4 : 3);
        proposals.add(ciValue);
      }
    }
    if(addElementsAndAttributes) {
      if (completeXP) {
        // XPath functions
        proposals.addAll(XslCompletionData.getXPathFunctions());
      }
      // The engine is looked up for XSLT 3.0 whatever version the document declares.
      String transfEng = getTransformationEngine(XSLTVersion.XSLT_VERSION_3_0);
      ProxyNamespaceMapping pfsm = context.getPrefixNamespaceMapping();
      XslUtil.addExtensionFunctions(transfEng, proposals, pfsm);
      XslUtil.addEngineProposals(transfEng, proposals, pfsm);
      if (completeXSLT) {
        // XSLT functions
        List<CIValue> functions = XslCompletionData.getXsltFunctions();
        proposals.addAll(
            XslUtil.prefixFunctions(functions, pfsm, "http://www.w3.org/2005/xpath-functions"));
      }
      // XPath functions
      if (completeXP) {
        XslUtil.addVersionFunctions(proposals, pfsm, xsltVersion);
      }
    }
    // XPath axes
    if (Options.getInstance().getBooleanProperty("code.insight.xpath.include.axes") && !endsInAxis) {
      // The XPath 3.0 axis set is always used here, unlike axis annotations, which follow the
      // document version. Axes are hidden right after "::".
      proposals.addAll(XslCompletionData.getAxes(XPathVersion.XPATH_30));
    }
    List<CompletionItem> toValueItems = XmlCompletionUtil.toValueItems("", true, proposals, false);
    
    return toValueItems;
  }
  
  /**
   * Get the XSLT transformation engine.
   * 
   * @param xsltVersion The XSLT version.
   * 
   * @return The engine.
   */
  protected String getTransformationEngine(XSLTVersion xsltVersion) {
    String transformationEngine = null;
    SchemaManager schemaManager = getCompletionProvider();
    if(schemaManager instanceof XslSchemaManager) {
      XslSchemaManager xslSchemaManager = (XslSchemaManager)schemaManager;
      XsltValidator xsltValidator = xslSchemaManager.getValidator();
      if(xsltValidator != null) {
              
          String engine = xsltValidator.getEngineName(false);
          if (engine != null) {
            // "<Default engine>" means the engine name comes from the options for the given
            // version. Versions other than 2.0 and 3.0 read the 1.0 option. The result is null
            // when there is no validator or engine name.
            if (engine.equals("<Default engine>")) {
              switch (xsltVersion) {
              case XSLT_VERSION_2_0:
                transformationEngine = Options.getInstance()
                    .getStringProperty("xslt2.0.options.transformation.engine.v9");
                break;
              case XSLT_VERSION_3_0:
                transformationEngine = Options.getInstance()
                    .getStringProperty("xslt3.0.options.transformation.engine.v14");
                
                break;
              default:
                transformationEngine = Options.getInstance()
                    .getStringProperty("xslt1.0.options.transformation.engine.v9");
                
                break;
              }
            } else {
              transformationEngine = engine;
            }
          }
      }
    }
    return transformationEngine;
  }
  
  /**
   * Get variables and parameter completions.
   * 
   * @param context Context.
   * @return List of completion items.
   */
  private List<CompletionItem> getVariableAndParamCompletions(Context context) {
    List<CIValue> valueCompletions = new ArrayList<CIValue>();
    // With an empty element stack nothing is proposed and the list stays empty.
    if (!context.getElementStack().isEmpty()) {
      String currentNS = "http://www.w3.org/1999/XSL/Transform";
      String prefix = "xsl";
      // This binds "xsl" on the context's own mapping so the expressions below resolve. The
      // binding remains on that mapping afterwards.
      context.getPrefixNamespaceMapping().addMapping(prefix, currentNS);
      String[] namespaces = Context.getProxyNamespaceMapping(context);
      //Global parameters and variables
      String XSL_ROOT = "/xsl:";
      String rootName = ((ContextElement) context.getElementStack().get(0)).getQName();
      rootName = BasicXmlUtil.getLocalName(rootName);
      //Ensures parameters added in the valueCompletions have the expected order.
      //In order for the iteration bellow to add global variables first and then global parameters.
      CIValue[] resG = CIValue.getCIValues(context.executeXPath(
          XSL_ROOT + rootName + "/xsl:variable/@name", namespaces), 19, true, false);
      if(resG != null) {
        valueCompletions.addAll(Arrays.asList(resG));
      }
      resG = CIValue.getCIValues(context.executeXPath(
          XSL_ROOT + rootName + "/xsl:param/@name", namespaces), 12, true, false);
      if (resG != null) {
        valueCompletions.addAll(Arrays.asList(resG));
      }
      String contextExpression = context.computeContextXPathExpression();
      if (contextExpression.length() > 0) {
        boolean isInsideFunction = false;
        String functionContext = XSL_ROOT + rootName + "/xsl:function";
        // A context such as "/xsl:stylesheet/xsl:function[3]" reduces to "3", which parses, so the
        // cursor sits directly in a function. A deeper path such as
        // "/xsl:stylesheet/xsl:function[3]/xsl:sequence[1]" leaves "3/xsl:sequence1", which does
        // not parse.
        if (contextExpression.startsWith(functionContext)) {
          String replace = contextExpression.replace(functionContext, "");
          replace = replace.replace("[", "");
          replace = replace.replace("]", "");
          try {
            NumberParserUtil.parseInt(replace);
            isInsideFunction = true;
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            // Nothing to do, the context is not a function.
          }
        }
        // This visits each ancestor-or-self below the root element. count(ancestor::node()) > 1
        // excludes the root element itself, whose variables and params were already added as
        // globals.
        String elementsAndNames = "ancestor-or-self::*"
            + "[count(ancestor::node()) > 1]/";
        StringBuilder xpathExpr = new StringBuilder(contextExpression)
            .append("/").append(elementsAndNames)
            .append(isInsideFunction ? "child::" : "preceding-sibling::");
        StringBuilder paramXpath = new StringBuilder(xpathExpr);
        String attrName = "/@name";
        String param = "xsl:param";
        paramXpath.append("*[self::").append(param).append("]").append(attrName);
        List execute = context.executeXPath(paramXpath.toString(), namespaces);
        CIValue[] resValue = CIValue.getCIValues(execute, 42, true, false);
        if (resValue != null) {
          valueCompletions.addAll(Arrays.asList(resValue));
        }
        StringBuilder varsXpath = new StringBuilder(xpathExpr);        
        String var = "xsl:variable";
        varsXpath.append("*[self::").append(var).append("]").append(attrName);
        List varExecute = context.executeXPath(varsXpath.toString(), namespaces);
        resValue = CIValue.getCIValues(varExecute, 43, true,
            false);
        if (resValue != null) {
          valueCompletions.addAll(Arrays.asList(resValue));
        }
      }
    }
    List<CompletionItem> resultedItems = new ArrayList<CompletionItem>();
    if (!valueCompletions.isEmpty()) {
      for (int i = 0; i < valueCompletions.size(); i++) {
        // Items keep the collected order: global variables, global params, local params, then
        // local variables.
        resultedItems.add(new CIValueItem(valueCompletions.get(i), true, false));
      }
    }
    return resultedItems;
  }  
}
