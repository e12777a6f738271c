package ro.dalvetec.exml.workspace.api.util;

import java.io.Reader;
import java.net.URL;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import org.xml.sax.EntityResolver;
import org.xml.sax.XMLReader;
import ro.dalvetec.merge.MergeConflictResolutionMethods;
import ro.dalvetec.merge.MergeResult;

/**
 * The internal transformer access.
 */
public interface InternalTransformerAccess {
  /**
   * Create saxon9 hexslttransformer with extensions.
   * @param xsltTransformer The xslt transformer.
   * @param extensionFunctionDefinitions The extension function definitions.
   * @return The saxon9 hexslttransformer with extensions.
   */
  Transformer createSaxon9HEXSLTTransformerWithExtensions(Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions) throws TransformerConfigurationException;

  /**
   * Create saxon9 xslttransformer with extensions.
   * @param xsltTransformer The xslt transformer.
   * @param extensionFunctionDefinitions The extension function definitions.
   * @param type The type.
   * @return The saxon9 xslttransformer with extensions.
   */
  Transformer createSaxon9XSLTTransformerWithExtensions(Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions, int type) throws TransformerConfigurationException;

  /**
   * Add priority entity resolver.
   * @param resolver The resolver.
   */
  void addPriorityEntityResolver(EntityResolver resolver);

  /**
   * Remove priority entity resolver.
   * @param resolver The resolver.
   */
  void removePriorityEntityResolver(EntityResolver resolver);

  /**
   * Add priority uriresolver.
   * @param resolver The resolver.
   */
  void addPriorityURIResolver(URIResolver resolver);

  /**
   * Remove priority uriresolver.
   * @param resolver The resolver.
   */
  void removePriorityURIResolver(URIResolver resolver);

  /**
   * Create xquery transformer.
   * @param xqueryTransformer The xquery transformer.
   * @param additionalFunctionLibraryURLs The additional function library urls.
   * @param type The type.
   * @return The xquery transformer.
   */
  Transformer createXQueryTransformer(Source xqueryTransformer, URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException;

  /**
   * Create xquery transformer.
   * @param xqueryTransformer The xquery transformer.
   * @param additionalFunctionLibraryURLs The additional function library urls.
   * @param type The type.
   * @param applyAdvancedOptions The apply advanced options.
   * @return The xquery transformer.
   */
  Transformer createXQueryTransformer(Source xqueryTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException;

  /**
   * Internal create xquery update transformer.
   * @param transformationScenario The transformation scenario.
   * @param additionalFunctionLibraryURLs The additional function library urls.
   * @return The internal create xquery update transformer.
   */
  Transformer internalCreateXQueryUpdateTransformer(Source transformationScenario, URL[] additionalFunctionLibraryURLs) throws TransformerConfigurationException;

  /**
   * Create xslttransformer.
   * @param xsltTransformer The xslt transformer.
   * @param additionalFunctionLibraryURLs The additional function library urls.
   * @param type The type.
   * @return The xslttransformer.
   */
  Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException;

  /**
   * Create xslttransformer.
   * @param xsltTransformer The xslt transformer.
   * @param additionalFunctionLibraryURLs The additional function library urls.
   * @param type The type.
   * @param applyAdvancedOptions The apply advanced options.
   * @return The xslttransformer.
   */
  Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException;

  /**
   * Get entity resolver.
   * @return The entity resolver.
   */
  EntityResolver getEntityResolver();

  /**
   * Get uriresolver.
   * @return The uriresolver.
   */
  URIResolver getURIResolver();

  /**
   * Reset xmlcatalogs.
   */
  void resetXMLCatalogs();

  /**
   * Resolve path through catalogs.
   * @param baseUrl The base url.
   * @param nonEscapedRelativePath The non escaped relative path.
   * @param tryUsingHeuristics The try using heuristics.
   * @param resolveRecursively The resolve recursively.
   * @return The resolve path through catalogs.
   */
  URL resolvePathThroughCatalogs(URL baseUrl, String nonEscapedRelativePath, boolean tryUsingHeuristics, boolean resolveRecursively);

  /**
   * Escape attribute value.
   * @param unescapedValue The unescaped value.
   * @return The escape attribute value.
   */
  String escapeAttributeValue(String unescapedValue);

  /**
   * Unescape attribute value.
   * @param escapedValue The escaped value.
   * @return The unescape attribute value.
   */
  String unescapeAttributeValue(String escapedValue);

  /**
   * Escape text value.
   * @param unescapedValue The unescaped value.
   * @return The escape text value.
   */
  String escapeTextValue(String unescapedValue);

  /**
   * Pretty print.
   * @param reader The reader.
   * @param systemID The system id.
   * @return The pretty print.
   */
  String prettyPrint(Reader reader, String systemID) throws PrettyPrintException;

  /**
   * New non validating xmlreader.
   * @return The new non validating xmlreader.
   */
  XMLReader newNonValidatingXMLReader();

  /**
   * New non validating xmlreader.
   * @param cache The cache.
   * @return The new non validating xmlreader.
   */
  XMLReaderWithGrammar newNonValidatingXMLReader(Object cache);

  /**
   * Three way auto merge.
   * @param mine The mine.
   * @param theirs The theirs.
   * @param base The base.
   * @param mergeConflictResolutionMethods The merge conflict resolution methods.
   * @return The three way auto merge.
   */
  MergeResult threeWayAutoMerge(String mine, String theirs, String base, MergeConflictResolutionMethods mergeConflictResolutionMethods);

  /**
   * Get xmlstructure as dtd.
   * @param inputReader The input reader.
   * @return The xmlstructure as dtd.
   */
  String getXMLStructureAsDTD(Reader inputReader);

  /**
   * Get associated transformation scenario input url.
   * @param xmlDocumentURL The xml document url.
   * @return The associated transformation scenario input url.
   */
  URL getAssociatedTransformationScenarioInputURL(URL xmlDocumentURL);

  /**
   * Get associated validation scenario input url.
   * @param xmlDocumentURL The xml document url.
   * @return The associated validation scenario input url.
   */
  URL getAssociatedValidationScenarioInputURL(URL xmlDocumentURL);
}
