package ro.dalvetec.ecss.extensions.api.access;

import java.io.Reader;
import java.net.URL;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import org.xml.sax.EntityResolver;
import org.xml.sax.XMLReader;
import ro.dalvetec.exml.workspace.api.util.PrettyPrintException;
import ro.dalvetec.exml.workspace.api.util.XMLReaderWithGrammar;
import ro.dalvetec.merge.MergeConflictResolutionMethods;
import ro.dalvetec.merge.MergeResult;

/**
 * The author xml util access.
 */
public interface AuthorXMLUtilAccess {
  /**
   * Create saxon9 hexslt transformer with extensions.
   */
  Transformer createSaxon9HEXSLTTransformerWithExtensions( Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions) throws TransformerConfigurationException;

  /**
   * Create saxon9 xslt transformer with extensions.
   */
  Transformer createSaxon9XSLTTransformerWithExtensions( Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions, int type) throws TransformerConfigurationException;

  /**
   * Add priority entity resolver.
   */
  void addPriorityEntityResolver(EntityResolver resolver);

  /**
   * Remove priority entity resolver.
   */
  void removePriorityEntityResolver(EntityResolver resolver);

  /**
   * Add priority uri resolver.
   */
  void addPriorityURIResolver(URIResolver resolver);

  /**
   * Remove priority uri resolver.
   */
  void removePriorityURIResolver(URIResolver resolver);

  /**
   * Create x query transformer.
   */
  Transformer createXQueryTransformer(Source xqueryTransformer,URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException;

  /**
   * Create x query transformer.
   */
  Transformer createXQueryTransformer(Source xqueryTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException;

  /**
   * Internal create x query update transformer.
   */
  Transformer internalCreateXQueryUpdateTransformer(Source transformationScenario, URL[] additionalFunctionLibraryURLs) throws TransformerConfigurationException;

  /**
   * Create xslt transformer.
   */
  Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException;

  /**
   * Create xslt transformer.
   */
  Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException;

  /**
   * Gets the entity resolver.
   */
  EntityResolver getEntityResolver();

  /**
   * Gets the uri resolver.
   */
  URIResolver getURIResolver();

  /**
   * Reset xml catalogs.
   */
  void resetXMLCatalogs();

  /**
   * Resolve path through catalogs.
   */
  URL resolvePathThroughCatalogs( URL baseUrl, String nonEscapedRelativePath, boolean tryUsingHeuristics, boolean resolveRecursively);

  /**
   * Escape attribute value.
   */
  String escapeAttributeValue(String unescapedValue);

  /**
   * Unescape attribute value.
   */
  String unescapeAttributeValue(String escapedValue);

  /**
   * Escape text value.
   */
  String escapeTextValue(String unescapedValue);

  /**
   * Pretty print.
   */
  String prettyPrint(Reader reader, String systemID) throws PrettyPrintException;

  /**
   * New non validating xml reader.
   */
  XMLReader newNonValidatingXMLReader();

  /**
   * New non validating xml reader.
   */
  XMLReaderWithGrammar newNonValidatingXMLReader(Object cache);

  /**
   * Three way auto merge.
   */
  MergeResult threeWayAutoMerge( String mine, String theirs, String base, MergeConflictResolutionMethods mergeConflictResolutionMethods);

  /**
   * Gets the xml structure as dtd.
   */
  String getXMLStructureAsDTD(Reader inputReader);

  /**
   * Gets the associated transformation scenario input url.
   */
  URL getAssociatedTransformationScenarioInputURL(URL xmlDocumentURL);

  /**
   * Gets the associated validation scenario input url.
   */
  URL getAssociatedValidationScenarioInputURL(URL xmlDocumentURL);
}
