/*
 * Adapts the XML resolver library's Resolver so that URI and entity lookups go through the
 * application's catalog resolution. The base resolver is configured with the catalog files held by
 * the static catalog manager, while resolve delegates to a CatalogURIResolver. When the call stack
 * shows Saxon's unparsed-text resolver, a SAXSource result is rewritten as a StreamSource carrying
 * the same streams. The entity methods ask the internal catalog resolver, and the four-argument
 * form falls back to resolving the system ID against the base URI. Debug logging filters passwords
 * out of URIs.
 */
package ro.dalvetec.xml.transformer.xproc;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlresolver.Resolver;
import org.xmlresolver.XMLResolverConfiguration;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.catalogresolver.CatalogManager;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.catalogresolver.CatalogURIResolver;

public class XProcCatalogResolver extends Resolver {

  /**
   * A logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(XProcCatalogResolver.class.getName());

  /**
   * The uri resolver.
   */
  private CatalogURIResolver catalogUriResolver = null;
  
  /**
   * Constructs a new catalog resolver and try to obtain all the catalogs.
   */
  public XProcCatalogResolver(){
    // The base configuration is seeded with the catalog files the static manager reports at
    // construction time.
    super(new XMLResolverConfiguration(CatalogManager.getStaticManager().getCatalogFiles()));
    catalogUriResolver = new CatalogURIResolver();
  }
  
  @Override
  public Source resolve(String href, String base) throws TransformerException {
    // The guard skips the password filtering work entirely when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug("Try to resolve: {} base: {}", URLUtil.filterPasswords(href), URLUtil.filterPasswords(base));
    }

    // Just call the resolver with the given parameters.
    Source resolved = catalogUriResolver.resolve(href, base);
    // Only callers detected as Saxon's unparsed-text resolver get the conversion; every other
    // caller receives the SAXSource as returned.
    if (resolved instanceof SAXSource && isCalledFromSaxon()) {
      SAXSource saxResolved = (SAXSource) resolved;
      if (saxResolved.getInputSource() != null) {
        // Both streams are carried over: if the input source holds only a character stream, the
        // byte stream is null and the reader is set. The system ID is taken from the SAXSource,
        // not from the input source.
        StreamSource streamSource = new StreamSource(saxResolved.getInputSource().getByteStream(), saxResolved.getSystemId());
        streamSource.setReader(saxResolved.getInputSource().getCharacterStream());
        // A SAXSource with a null input source is returned unchanged.
        resolved = streamSource;
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Resolved to: {}",
          resolved != null ? URLUtil.filterPasswords(resolved.getSystemId()) : null);
    }

    return resolved;
  }

  /**
   * Check if the call stack is the result of a unparsed text call from XSLT.
   * 
   * @return true if called from unparsed text.
   */
  private static boolean isCalledFromSaxon() {
    // Detection renders the full stack trace of a new exception to text, so every SAXSource result
    // pays the cost of building that trace.
    StringWriter stringWriter = new StringWriter();
    Exception exception = new Exception();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    exception.printStackTrace(printWriter);
    StringBuffer buffer = stringWriter.getBuffer();
    // A plain substring match, so the class name appearing in any frame of the trace counts.
    return buffer.indexOf("net.sf.saxon.lib.StandardUnparsedTextResolver") != -1;
  }

  public InputSource resolveEntity(String publicId, String systemId)
          throws SAXException, IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to resolve PUBLIC: {} system: {}", URLUtil.filterPasswords(publicId), URLUtil.filterPasswords(systemId));
    }

    // Only the public and system IDs are used here; no base URI is consulted.
    String resolvedEntity = CatalogResolverFactory.getCatalogResolverInternalUse().getResolvedEntity(publicId, systemId);

    if (logger.isDebugEnabled()) {
      logger.debug("Resolved: {}", resolvedEntity);
    }
    return CatalogResolverFactory.correctInputSource(new InputSource(resolvedEntity), systemId);
  }

  public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
          throws SAXException, IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to resolve: \nName: {}\nPUBLIC: {}\nbase: {}\nsystem: {}", name, publicId, URLUtil.filterPasswords(baseURI), URLUtil.filterPasswords(systemId));
    }
    // Try to resolve the public id first.
    String resolvedEntity = CatalogResolverFactory.getCatalogResolverInternalUse().getResolvedEntity(publicId, systemId);
    // Public and system ID lookup came first; only a null result triggers resolving the system ID
    // against baseURI.
    if (resolvedEntity == null) {
      // Fall back to resolving the system id against the base
      resolvedEntity = CatalogResolverFactory.getCatalogResolverInternalUse().resolveSystemId(systemId, baseURI);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Resolved: {}", resolvedEntity);
    }
    // The original system ID is passed along with the resolved value to build the returned input
    // source.
    return CatalogResolverFactory.correctInputSource(new InputSource(resolvedEntity), systemId);
  }
}
