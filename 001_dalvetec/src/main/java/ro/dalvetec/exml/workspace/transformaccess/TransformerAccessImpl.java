/*
 * Gives extension code access to transformer creation, XML catalog resolution, escaping,
 * pretty-printing and parser creation, mostly by forwarding to static helpers. Each transformer
 * factory maps its integer type to a transformer name and then calls createTransformer. That
 * method asks TransformerBuilder for a TransformerBundle, with or without the default advanced
 * options for that name, and passes it through checkFatalErrors before returning its Transformer.
 * Fatal build errors become a TransformerConfigurationException carrying every reported message,
 * and an XPathException from the builder is wrapped the same way. Resolver methods forward to
 * static methods of CatalogResolverFactory; the class keeps no state of its own besides its
 * logger.
 */
package ro.dalvetec.exml.workspace.transformaccess;

import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.trans.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.scenario.association.TransformationScenarioLocator;
import ro.dalvetec.exml.editor.validate.ScenarioResolver;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonEEAdvancedOptions;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.workspace.api.util.InternalTransformerAccess;
import ro.dalvetec.exml.workspace.api.util.PrettyPrintException;
import ro.dalvetec.exml.workspace.api.util.XMLReaderWithGrammar;
import ro.dalvetec.merge.MergeConflictResolutionMethods;
import ro.dalvetec.merge.MergeResult;
import ro.dalvetec.xml.CatalogPathResolver;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerBundle;

/**
 * The implementation of the Author access to advanced transformer support methods.
 */
public class TransformerAccessImpl implements AuthorXMLUtilAccess, InternalTransformerAccess{
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TransformerAccessImpl.class.getName());


  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createSaxon9HEXSLTTransformerWithExtensions(javax.xml.transform.Source, net.sf.saxon.lib.ExtensionFunctionDefinition[])
   */
  @Override
  public Transformer createSaxon9HEXSLTTransformerWithExtensions(
      Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions)
      throws TransformerConfigurationException {
    // Always builds Saxon-HE with no function library URLs and with advanced options off, unlike
    // the typed variant below, which applies them.
    Transformer result = null;
    try {
      result = createTransformer(xsltTransformer, new URL[0], "Saxon-HE", extensionFunctionDefinitions, false);
    } catch (XPathException e) {
      throw new TransformerConfigurationException(e);
    }
    return result;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createSaxon9XSLTTransformerWithExtensions(javax.xml.transform.Source, net.sf.saxon.lib.ExtensionFunctionDefinition[], int)
   */
  @Override
  public Transformer createSaxon9XSLTTransformerWithExtensions(
      Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions, int type)
      throws TransformerConfigurationException {
    Transformer result = null;
    String transformerName = null;
    // Types 2, 5 and 6 pick the HE, PE and EE names, and 3 and 4 log an error and fall back to HE.
    // Any other value throws TransformerConfigurationException, not the IllegalArgumentException
    // used by the XQuery and XSLT factories.
    switch (type) {
      case 2:
        transformerName = "Saxon-HE";
        break;
      case 5:
        transformerName = "Saxon-PE";
        break;
      case 6:
        transformerName = "Saxon-EE";
        break;
      case 3:
      case 4:
        logger.error("Due to licensing constraints only Home Edition Saxon transformers can be created using the API");
        transformerName = "Saxon-HE";
        break;
      default:
        throw new TransformerConfigurationException("Transformer type not supported: " + type);
    }
    
    try {
      // Advanced options are always applied here; for example, type 5 builds "Saxon-PE" with its
      // default advanced options and the given extension functions.
      result = createTransformer(xsltTransformer, new URL[0], transformerName, extensionFunctionDefinitions, true);
    } catch (XPathException e) {
      throw new TransformerConfigurationException(e);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#addPriorityEntityResolver(org.xml.sax.EntityResolver)
   */
  @Override
  public void addPriorityEntityResolver(EntityResolver resolver) {
    // Forwards to a static method of CatalogResolverFactory; removePriorityEntityResolver below is
    // its counterpart.
    CatalogResolverFactory.addPriorityEntityResolver(resolver);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#removePriorityEntityResolver(org.xml.sax.EntityResolver)
   */
  @Override
  public void removePriorityEntityResolver(EntityResolver resolver) {
    CatalogResolverFactory.removePriorityEntityResolver(resolver);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#addPriorityURIResolver(javax.xml.transform.URIResolver)
   */
  @Override
  public void addPriorityURIResolver(URIResolver resolver) {
    CatalogResolverFactory.addPriorityURIResolver(resolver);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#removePriorityURIResolver(javax.xml.transform.URIResolver)
   */
  @Override
  public void removePriorityURIResolver(URIResolver resolver) {
    CatalogResolverFactory.removePriorityURIResolver(resolver);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createXQueryTransformer(javax.xml.transform.Source, java.net.URL[], int)
   */
  @Override
  public Transformer createXQueryTransformer(Source xqueryTransformer,URL[] additionalFunctionLibraryURLs, int type) 
      throws TransformerConfigurationException {
    // The three-argument form sets applyAdvancedOptions to true.
    return createXQueryTransformer(xqueryTransformer, additionalFunctionLibraryURLs, type, true);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createXQueryTransformer(javax.xml.transform.Source, java.net.URL[], int, boolean)
   */
  @Override
  public Transformer createXQueryTransformer(Source xqueryTransformer, URL[] additionalFunctionLibraryURLs, int type,
      boolean applyAdvancedOptions) throws TransformerConfigurationException {
    Transformer result = null;
    String transformerName = null;
    // Only Saxon types map to an XQuery name. Types 2, 5 and 6 map to HE, PE and EE, and 3 and 4
    // fall back to HE with a logged error. Anything else, including 0 and 1, leaves the name null.
    switch (type) {
      case 2:
        transformerName = "Saxon-HE XQuery";
        break;
      case 5:
        transformerName = "Saxon-PE XQuery";
        break;
      case 6:
        transformerName = "Saxon-EE XQuery";
        break;
      case 3:
      case 4:
        logger.error("Due to licensing constraints only Home Edition Saxon transformers can be created using the API");
        transformerName = "Saxon-HE XQuery";
        break;
      default:
        break;
    }
    // A null name is reported as IllegalArgumentException, so an unsupported type never reaches
    // the builder.
    if(transformerName == null) {
      throw new IllegalArgumentException("The transformer type is not one of the allowed XQuery transformer constants from "
          + AuthorXMLUtilAccess.class.getName());
    }
    
    try {
      // The XQuery path passes no extension function definitions, only the library URLs.
      result = createTransformer(xqueryTransformer, additionalFunctionLibraryURLs, transformerName, null, applyAdvancedOptions);
    } catch (XPathException e) {
      throw new TransformerConfigurationException(e);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.util.InternalTransformerAccess#internalCreateXQueryUpdateTransformer(javax.xml.transform.Source, java.net.URL[])
   */
  @Override
  public Transformer internalCreateXQueryUpdateTransformer(Source transformationScenario, URL[] additionalFunctionLibraryURLs)  
      throws TransformerConfigurationException {
    Transformer result;
    // Always targets "Saxon-EE XQuery"; unlike the public factories, no type mapping or fallback
    // applies.
    AdvancedTransformerOptionsBase advancedOptions = Scenario.getDefaultAdvancedOptions("Saxon-EE XQuery");
    // Update support is switched on only when the default options are the EE XQuery kind.
    // Otherwise they are passed to the builder unchanged.
    if (advancedOptions instanceof XQuerySaxonEEAdvancedOptions) {
      XQuerySaxonEEAdvancedOptions options = (XQuerySaxonEEAdvancedOptions) advancedOptions;
      
      options.setEnableXQueryUpdate(true);
    }
    TransformerBundle bundle = TransformerBuilder.createBundle(transformationScenario, 
        "Saxon-EE XQuery", 
        additionalFunctionLibraryURLs, 
        advancedOptions);
    // Builds the bundle directly rather than through createTransformer but applies the same
    // fatal-error check, so errors surface as TransformerConfigurationException.
    checkFatalErrors(bundle);
    result = bundle.getTransformer();
    return result;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createXSLTTransformer(javax.xml.transform.Source, java.net.URL[], int)
   */
  @Override
  public Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type)
      throws TransformerConfigurationException {
    return createXSLTTransformer(xsltTransformer, additionalFunctionLibraryURLs, type, true);
  }


  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#createXSLTTransformer(javax.xml.transform.Source, java.net.URL[], int, boolean)
   */
  @Override
  public Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions)
      throws TransformerConfigurationException {
    Transformer result = null;
    String transformerName = null;
    // The XSLT mapping also accepts 0 for "Xalan" and 1 for "Saxon6.5.5". Types 2 to 6 follow the
    // same Saxon mapping as the XQuery factory, including the HE fallback for 3 and 4.
    switch (type) {
      case 0:
        transformerName = "Xalan";
        break;
      case 1:
        transformerName = "Saxon6.5.5";
        break;
      case 2:
        transformerName = "Saxon-HE";
        break;
      case 5:
        transformerName = "Saxon-PE";
        break;
      case 6:
        transformerName = "Saxon-EE";
        break;
      case 3:
      case 4:
        logger.error("Due to licensing constraints only Home Edition Saxon transformers can be created using the API");
        transformerName = "Saxon-HE";
        break;
      default:
        break;
    }
    // Unknown types are rejected with an IllegalArgumentException whose message includes the type
    // number.
    if(transformerName == null) {
      throw new IllegalArgumentException("The transformer type " + type + " is not one of the recognized transformer constants from "
          + AuthorXMLUtilAccess.class.getName());
    }
    
    try {
      result = createTransformer(xsltTransformer, additionalFunctionLibraryURLs, transformerName, null, applyAdvancedOptions);
    } catch (XPathException e) {
      throw new TransformerConfigurationException(e);
    }
    return result;   
  }
  
  /** 
   * Creates a transformer using the given parameters.
   * 
   * @param xsltTransformer The transformation scenario
   * @param additionalFunctionLibraryURLs An array with functions library 
   * @param transformerName The transformer name
   * @param extensionFunctionDefinitions The extension function definitions
   * @param applyAdvancedOptions Apply advanced options.
   * @return The obtained transformer
   * @throws TransformerConfigurationException The obtained transformer has fatal errors
   * @throws XPathException Exception thrown by some transformers if something goes wrong at transformer configuration
   */
  private static Transformer createTransformer(
		  Source xsltTransformer, 
		  URL[] additionalFunctionLibraryURLs, 
		  String transformerName,
		  ExtensionFunctionDefinition[] extensionFunctionDefinitions,
		  boolean applyAdvancedOptions)
      throws TransformerConfigurationException, XPathException {
	  TransformerBundle sb = null;
	  // With advanced options, the builder also receives Scenario's defaults for transformerName.
	  // Either way, extensionFunctionDefinitions is passed through as given, possibly null.
	  if(applyAdvancedOptions) {
	    sb = TransformerBuilder.createBundleWithExtensionsAndOptions(xsltTransformer,
	        transformerName,
	        additionalFunctionLibraryURLs,
	        extensionFunctionDefinitions,
	        Scenario.getDefaultAdvancedOptions(transformerName));
	  } else {
	    sb = TransformerBuilder.createBundleWithExtensions(xsltTransformer,
	        transformerName,
	        additionalFunctionLibraryURLs,
	        extensionFunctionDefinitions);
	  }
	  // Runs before getTransformer, so a bundle with fatal errors is never handed back to callers.
	  checkFatalErrors(sb);
	  return sb.getTransformer();
  }
  
  /**
   * Check and report fatal errors obtained from creating a transformer.
   * 
   * @param transformerBundle The transformer.
   * 
   * @throws TransformerConfigurationException On failure
   */
  private static void checkFatalErrors(TransformerBundle transformerBundle) throws TransformerConfigurationException {
    // Only a fatal error aborts; a bundle whose error list holds non-fatal entries is returned
    // normally.
    if (transformerBundle.hasFatalError()) {
      StringBuilder result = new StringBuilder();
      List errorList = transformerBundle.getErrorList();
      if (errorList != null) {
        for (int i = 0; i < errorList.size(); i++) {
          DocumentPositionedInfo docInf = (DocumentPositionedInfo) errorList.get(i);
          result.append(docInf.getMessageWithSeverity(true));
          if (docInf.getLine() != -1) {
            result.append(" at line " + docInf.getLine());
            if (docInf.getColumn() != -1) {
              result.append(" and column " + docInf.getColumn());
            }
          }
          if (i < errorList.size() - 1) {
            result.append("\n");
          }
        }
      }
      // Thrown even when the error list is null; the exception then carries no error details.
      throw new TransformerConfigurationException(result.toString());
    }
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#getEntityResolver()
   */
  @Override
  public EntityResolver getEntityResolver() {
    return CatalogResolverFactory.getEntityResolver();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#getURIResolver()
   */
  @Override
  public URIResolver getURIResolver() {
    return CatalogResolverFactory.getInternalURIResolver();
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#resetXMLCatalogs()
   */
  @Override
  public void resetXMLCatalogs() {
    CatalogResolverFactory.reset();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#resolvePathThroughCatalogs(java.net.URL, java.lang.String, boolean, boolean)
   */
  @Override
  public URL resolvePathThroughCatalogs(
      URL baseUrl, String nonEscapedRelativePath,
      boolean tryUsingHeuristics,
      boolean resolveRecursively) {
    return CatalogPathResolver.resolvePath(
        baseUrl, nonEscapedRelativePath, 
        tryUsingHeuristics, resolveRecursively);
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#escapeAttributeValue(java.lang.String)
   */
  @Override
  public String escapeAttributeValue(String unescapedValue) {
    return BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(unescapedValue);
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#unescapeAttributeValue(java.lang.String)
   */
  @Override
  public String unescapeAttributeValue(String escapedValue) {
    String result = null;
    try {
      // Enables all six unescape selection options. A parse failure is rethrown as
      // IllegalArgumentException wrapping the cause.
      result = BasicXmlUtil.unescape(
          escapedValue, 
          new BasicXmlUtil.UnescapeSelectionOptions(
              true, true, true, true, true, true));
    } catch (UnescapeParseException e) {
      throw new IllegalArgumentException(e);
    }
    return result; 
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#escapeTextValue(java.lang.String)
   */
  @Override
  public String escapeTextValue(String unescapedValue) {
    return BasicXmlUtil.escape(unescapedValue);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#prettyPrint(java.io.Reader, java.lang.String)
   */
  @Override
  public String prettyPrint(Reader reader, String systemID) throws PrettyPrintException {
    return PrettyPrinter.prettyPrint(reader, systemID);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#newNonValidatingXMLReader()
   */
  @Override
  public XMLReader newNonValidatingXMLReader() {
    // Creates the reader without validation, then sets the schema feature on it. If the parser
    // rejects the feature, the failure is only logged and the reader is still returned.
    XMLReader xmlReader = ParserCreator.newXRNoValid();
    // Enable XML schema processing
    enableSchemaValidation(xmlReader);
    return xmlReader;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#newNonValidatingXMLReader(java.lang.Object)
   */
  @Override
  public XMLReaderWithGrammar newNonValidatingXMLReader(Object cache) {
    ParserCache parserCache = (ParserCache) cache;
    // A missing cache is replaced by a new ParserCache, which is returned inside
    // XMLReaderWithGrammar together with the reader. A non-null argument that is not a ParserCache
    // fails the cast above with ClassCastException.
    if(parserCache == null) {
      parserCache = new ParserCache(true, false, false);
    }
    try {
      XMLReader result = ParserCreator.createGrammarCachedXMLReader(parserCache, false, GrammarVersions.VERSION_1_1);
      // Enable XML schema processing
      enableSchemaValidation(result);
      return new XMLReaderWithGrammar(result, parserCache);
    } catch (SAXNotRecognizedException e) {
      logger.error(e.getMessage(), e);
    } catch (SAXNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    // Reached only when creating the grammar-cached reader throws one of the two SAX exceptions;
    // the error is logged and null is returned instead of a reader.
    return null;
  }

  /**
   * Set the schema processing features on a XML reader.
   * 
   * @param result The XML reader for which to set features.
   */
  private static void enableSchemaValidation(XMLReader result) {
    // Failures are logged, not rethrown, so callers cannot tell whether the feature took effect.
    try {
      result.setFeature("http://apache.org/xml/features/validation/schema", true);
    } catch (SAXNotRecognizedException e) {
      logger.error(e.getMessage(), e);
    } catch (SAXNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess#threeWayAutoMerge(java.lang.String, java.lang.String, java.lang.String, ro.dalvetec.merge.MergeConflictResolutionMethods)
   */
  @Override
  public MergeResult threeWayAutoMerge(
      String mine, 
      String theirs, 
      String base,
      MergeConflictResolutionMethods mergeConflictResolutionMethods) {
    // Not implemented.
    return null;
  }

  /**
   * Parses the input with a new DtdStructureBuilder on each call and returns the DTD text that
   * builder produces from the parsed document.
   */
  @Override
  public String getXMLStructureAsDTD(Reader inputReader) {
    DtdStructureBuilder structureBuilder = new DtdStructureBuilder();
    structureBuilder.parse(inputReader);
    return structureBuilder.getDTD();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.util.InternalTransformerAccess#getAssociatedTransformationScenarioInputURL(java.net.URL)
   */
  @Override
  public URL getAssociatedTransformationScenarioInputURL(URL xmlDocumentURL) {
    // Looks up the scenario input using the document URL together with the MIME type computed from
    // that same URL.
    return TransformationScenarioLocator.findInputURL(xmlDocumentURL, MimeTypeUtil.getMimeType(xmlDocumentURL));
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.util.InternalTransformerAccess#getAssociatedValidationScenarioInputURL(java.net.URL)
   */
  @Override
  public URL getAssociatedValidationScenarioInputURL(URL xmlDocumentURL){
    List<String> scenariosUrls = ScenarioResolver.findMatchingUrls(xmlDocumentURL, true);
    URL result = null;
    try {
      // Only the first matching scenario URL is used. An empty list or a malformed first entry
      // yields null.
      result = !scenariosUrls.isEmpty() ? new URL(scenariosUrls.get(0)) : null;
    } catch (MalformedURLException e) {
      // An invalid URL means there is no associated input.
    }
    return result;
  }

}
