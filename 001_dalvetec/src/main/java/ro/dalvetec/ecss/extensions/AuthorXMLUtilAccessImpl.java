package ro.dalvetec.ecss.extensions;

import java.io.Reader;
import java.net.URL;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import org.xml.sax.EntityResolver;
import org.xml.sax.XMLReader;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.exml.workspace.api.util.PrettyPrintException;
import ro.dalvetec.exml.workspace.api.util.XMLReaderWithGrammar;
import ro.dalvetec.merge.MergeConflictResolutionMethods;
import ro.dalvetec.merge.MergeResult;

/**
 * The author xml util access impl.
 */
public class AuthorXMLUtilAccessImpl implements AuthorXMLUtilAccess {
  /**
   * Create saxon9 hexslt transformer with extensions.
   */
  public Transformer createSaxon9HEXSLTTransformerWithExtensions( Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Create saxon9 xslt transformer with extensions.
   */
  public Transformer createSaxon9XSLTTransformerWithExtensions( Source xsltTransformer, ExtensionFunctionDefinition[] extensionFunctionDefinitions, int type) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Add priority entity resolver.
   */
  public void addPriorityEntityResolver(EntityResolver resolver) {
  }

  /**
   * Remove priority entity resolver.
   */
  public void removePriorityEntityResolver(EntityResolver resolver) {
  }

  /**
   * Add priority uri resolver.
   */
  public void addPriorityURIResolver(URIResolver resolver) {
  }

  /**
   * Remove priority uri resolver.
   */
  public void removePriorityURIResolver(URIResolver resolver) {
  }

  /**
   * Create x query transformer.
   */
  public Transformer createXQueryTransformer(Source xqueryTransformer,URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Create x query transformer.
   */
  public Transformer createXQueryTransformer(Source xqueryTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Internal create x query update transformer.
   */
  public Transformer internalCreateXQueryUpdateTransformer(Source transformationScenario, URL[] additionalFunctionLibraryURLs) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Create xslt transformer.
   */
  public Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Create xslt transformer.
   */
  public Transformer createXSLTTransformer(Source xsltTransformer, URL[] additionalFunctionLibraryURLs, int type, boolean applyAdvancedOptions) throws TransformerConfigurationException {
    return null;
  }

  /**
   * Gets the entity resolver.
   */
  public EntityResolver getEntityResolver() {
    return null;
  }

  /**
   * Gets the uri resolver.
   */
  public URIResolver getURIResolver() {
    return null;
  }

  /**
   * Reset xml catalogs.
   */
  public void resetXMLCatalogs() {
  }

  /**
   * Resolve path through catalogs.
   */
  public URL resolvePathThroughCatalogs( URL baseUrl, String nonEscapedRelativePath, boolean tryUsingHeuristics, boolean resolveRecursively) {
    return null;
  }

  /**
   * Escape attribute value.
   */
  public String escapeAttributeValue(String unescapedValue) {
    return null;
  }

  /**
   * Unescape attribute value.
   */
  public String unescapeAttributeValue(String escapedValue) {
    return null;
  }

  /**
   * Escape text value.
   */
  public String escapeTextValue(String unescapedValue) {
    return null;
  }

  /**
   * Pretty print.
   */
  public String prettyPrint(Reader reader, String systemID) throws PrettyPrintException {
    return null;
  }

  /**
   * New non validating xml reader.
   */
  public XMLReader newNonValidatingXMLReader() {
    return null;
  }

  /**
   * New non validating xml reader.
   */
  public XMLReaderWithGrammar newNonValidatingXMLReader(Object cache) {
    return null;
  }

  /**
   * Three way auto merge.
   */
  public MergeResult threeWayAutoMerge( String mine, String theirs, String base, MergeConflictResolutionMethods mergeConflictResolutionMethods) {
    return null;
  }

  /**
   * Gets the xml structure as dtd.
   */
  public String getXMLStructureAsDTD(Reader inputReader) {
    return null;
  }

  /**
   * Gets the associated transformation scenario input url.
   */
  public URL getAssociatedTransformationScenarioInputURL(URL xmlDocumentURL) {
    return null;
  }

  /**
   * Gets the associated validation scenario input url.
   */
  public URL getAssociatedValidationScenarioInputURL(URL xmlDocumentURL) {
    return null;
  }
}
