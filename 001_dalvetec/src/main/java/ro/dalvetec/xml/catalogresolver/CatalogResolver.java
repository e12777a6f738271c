package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.util.BoundedSizeCache;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;

/**
 * Override of the Apache CatalogResolver.
 */
public class CatalogResolver extends org.apache.xml.resolver.tools.CatalogResolver implements LSResourceResolver {
  /**
   * Debugger logger. 
   */
  private final static Logger logger = LoggerFactory.getLogger(CatalogResolver.class.getName());
  /**
   * Maximum cache size.
   */
  private static final int CACHE_SIZE = 10000;
  /**
   * Cache for resolved URIs.
   */
  private final Map<String, String> uriCache = Collections.synchronizedMap(new BoundedSizeCache<String, String>(CACHE_SIZE));
  /**
   * Cache for resolved entities.
   */
  private final Map<ResolutionKey, String> entityCache = new BoundedSizeCache<ResolutionKey, String>(CACHE_SIZE);
  /**
   * The catalog manager, which also carries the catalog message logger.
   */
  private final CatalogManager catalogManager;
  
  /**
   * Create an CatalogResolver.
   * @param catalog Catalog.
   */
  public CatalogResolver(CatalogManager catalog){
    super(catalog);
    this.catalogManager = catalog;
  }

  /**
   * Resolves the href against the base through the catalogs, correcting the resulting input source.
   *
   * @param href A URI reference.
   * @param base The URI reference of the current document.
   * @param checkExist <code>true</code> to give <code>null</code> when the resolved resource is a
   * local file that does not exist, so the caller resolves it the default way.
   * @return The source of the resolved resource, or <code>null</code>.
   * @throws TransformerException Can't resolve.
   */
  public Source resolve(String href, String base, boolean checkExist) throws TransformerException {
    Source resolved = resolveSource(href, base, true);
    if (checkExist && resolved != null && resolved.getSystemId() != null
        && resolved.getSystemId().startsWith("file:")) {
      try {
        File file = URLUtil.getCanonicalFileFromFileUrl(new URL(resolved.getSystemId()));
        if (file != null && !file.exists()) {
          resolved = null;
        }
      } catch (MalformedURLException e) {
        // Not checked.
      }
    }
    return resolved;
  }

  /**
   * Resolves a system ID: it is made absolute against the base and looked up in the catalogs.
   *
   * @param systemId The system ID.
   * @param baseURI The base URI, may be <code>null</code>.
   * @return The catalog mapping of the absolute system ID, or the absolute system ID itself when
   * the catalogs do not map it; <code>null</code> for a <code>null</code> system ID.
   */
  public String resolveSystemId(String systemId, String baseURI) {
    if (systemId == null) {
      return null;
    }
    String absolute = systemId;
    if (baseURI != null) {
      try {
        absolute = new URL(new URL(baseURI), systemId).toString();
      } catch (MalformedURLException e) {
        // Kept as it is.
      }
    }
    String resolved = getResolvedEntity(null, absolute);
    return resolved != null ? resolved : absolute;
  }

  /**
   * Resolves a resource asked for by a schema processor: through the catalog entries of its system
   * and public IDs, else through the URI entries of its namespace.
   *
   * @see org.w3c.dom.ls.LSResourceResolver#resolveResource(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
    String resolved = null;
    if (systemId != null) {
      String absolute = systemId;
      if (baseURI != null) {
        try {
          absolute = new URL(new URL(baseURI), systemId).toString();
        } catch (MalformedURLException e) {
          // Kept as it is.
        }
      }
      resolved = getResolvedEntity(publicId, absolute);
      if (resolved == null) {
        resolved = resolveURI2(systemId, baseURI);
      }
    } else if (publicId != null) {
      resolved = getResolvedEntity(publicId, null);
    }
    if (resolved == null && namespaceURI != null) {
      resolved = resolveURI2(namespaceURI, null);
    }
    return resolved != null ? new DOMInputImpl(publicId, resolved, baseURI) : null;
  }
  
  /**
   * Resolves the entity, correcting the resulting input source.
   * 
   * @param publicId Resource public id.
   * @param systemId Resource system id.
   * @return Resource {@link InputSource} or <code>null</code>.
   * @see org.apache.xml.resolver.tools.CatalogResolver#resolveEntity(java.lang.String, java.lang.String)
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) {
    return resolveEntityChecked(publicId, systemId, true);
  }
  
  /**
   * Resolves the public id similarly with {@link #resolveEntity(String, String)}.
   * 
   * @param publicId Resource public id.
   * @param systemId Resource system id.
   * @param useEditorResolver <code>true</code> to correct the resolved input source through
   * {@link CatalogResolverFactory}.
   * @return Resource {@link InputSource} or <code>null</code>.
   */
  public InputSource resolveEntityChecked(String publicId, String systemId, boolean useEditorResolver) {
    InputSource is = null;
    // If the correction throws, the uncorrected result from the super call is returned and nothing
    // is logged.
    try {
      is = super.resolveEntity(publicId, systemId);
      if(useEditorResolver){
        is = CatalogResolverFactory.correctInputSource(is, systemId);
      }
      logResolution(publicId, systemId, is);
    } catch (RuntimeException e) {
      // Catch an unexpected exception so that the resolver does not crash.
      catalogManager.debug.message(1, "Catalog error. One of the catalog files is malformed.");
      logger.warn(e.getMessage(), e);
    }
    return is;
  }
  
  /**
   * Get the resolved entity with this public/system IDs or null.
   * Caches the calls for efficiency.
   *
   * @param publicId The public identifier
   * @param systemId The system identifier
   * @return The system identifier for the requested entity
   */
  @Override
  public String getResolvedEntity (String publicId, String systemId) {
    // Null ids are allowed, because ResolutionKey handles nulls in equals and hashCode.
    ResolutionKey ru = new ResolutionKey(systemId, publicId);
    synchronized (entityCache) {
      // containsKey tells a cached null (unresolvable) apart from an absent key, so failed lookups
      // are cached too. They are not retried while the entry stays in the cache, which is bounded
      // to CACHE_SIZE (10000).
      if (entityCache.containsKey(ru)) {
        return entityCache.get(ru);
      }
    }
    // The lookup runs outside the lock, so a slow resolution does not block other threads. Two
    // threads may compute the same key, and the last put wins.
    String resolvedEntity = super.getResolvedEntity(publicId, systemId);
    synchronized (entityCache) {
      entityCache.put(ru, resolvedEntity);
    }
    return resolvedEntity;
  }
  
  /**
   * Resolves the href against the base, correcting the resulting input source.
   *
   * @param href A URI reference
   * @param base The URI reference of the current document
   * @return The source of the resolved entity 
   */
  @Override
  public Source resolve(String href, String base)
    throws TransformerException {
    return resolveSource(href, base, true);
  }
  
  /**
   * Log the given resolution.
   * 
   * @param publicId The public identifier
   * @param systemId The system identifier
   * @param resolution The resolution result
   */
  private void logResolution(String publicId, String systemId, InputSource resolution) {
    String resolvedURL = null;

    // When clearUserInfo gives null, String.valueOf yields "null" and the original id is logged
    // instead. A null id is logged as the text "null".
    String clearPublicID = publicId != null ? String.valueOf(URLUtil.clearUserInfo(publicId)) : "null";
    if (publicId != null && "null".equals(clearPublicID)) {
      clearPublicID = publicId;
    }
    String systemIdLogged = systemId != null ? String.valueOf(URLUtil.clearUserInfo(systemId)) : "null";
    if (systemId != null && "null".equals(systemIdLogged)) {
      systemIdLogged = systemId;
    }
    
    if (resolution != null) {
      resolvedURL = resolution.getSystemId();
    }
    
    int level;
    // Unresolved lookups log at warning level 1 and resolved ones at info level 2, so verbose
    // level 1 shows only failures.
    if (resolvedURL == null) {
      level = CatalogMessageLogger.LEVEL_WARN;
    } else {
      level = CatalogMessageLogger.LEVEL_INFO;
    }
  
    String message = null;
    if(resolvedURL != null){
      String resolvedURLLogged = String.valueOf(URLUtil.clearUserInfo(resolvedURL));
      message = "Resolved PublicID: [" + clearPublicID + "] SystemID: [" + systemIdLogged + "] to: [" + resolvedURLLogged + "]";
    } else {
      message = "Could not resolve PublicID: [" + clearPublicID + "] SystemID: [" + systemIdLogged + "]";
    }
    catalogManager.debug.message(level, message);
    if(logger.isDebugEnabled()){
      logger.debug(message);
    }
  }
  
  /**
   * Create a new namespace aware reader, XInclude aware according to the
   * "validation.xinclude" option.
   *   
   * @return the new reader
   * @throws TransformerException If a reader cannot be created
   * @see org.apache.xml.resolver.tools.CatalogResolver#createNewReader()
   */
  protected XMLReader createNewReader() throws TransformerException {
    // The context class loader is swapped only while the parser is created, and the finally block
    // restores it even when creation fails.
    ClassLoader ccl = ClassLoaderUtil.installContextClassLoader();
    XMLReader reader;
    try {
      // The Xerces factory is instantiated directly. The XInclude setting is read from the global
      // Options, not from this manager's options.
      SAXParserFactory parserFactory = new SAXParserFactoryImpl();
      parserFactory.setNamespaceAware(true);
      parserFactory.setXIncludeAware(Options.getInstance().getBooleanProperty("validation.xinclude"));

      SAXParser parser;
      try {
        parser = parserFactory.newSAXParser();
        reader = parser.getXMLReader();
      } catch (ParserConfigurationException pce) {
        // We don't have a parser. Give up.
        throw new TransformerException(pce);
      } catch (SAXException se) {
        throw new TransformerException(se);
      }
    } finally {
      ClassLoaderUtil.uninstallContextClassLoader(ccl);
    }
    return reader;
  }
  
  /**
   * Resolve src and base to an absolute system identifier (URL).
   * @param href Href to be resolved.
   * @param base Base to be resolved.
   * @param useEditorResolver <code>true</code> to correct the resolved input source through
   * {@link CatalogResolverFactory}.
   * @return The resolved source.
   * @exception TransformerException Can't resolve.
   */
  public Source resolveSource(String href, String base, boolean useEditorResolver) throws TransformerException {
    Source resolved = super.resolve(href, base);
    // Only SAXSource results are corrected. A null result or any other Source type is returned as
    // it is.
    if (resolved instanceof SAXSource) {
      SAXSource sourceSAX = (SAXSource)resolved;
      if(useEditorResolver){
        sourceSAX.setInputSource(CatalogResolverFactory.correctInputSource(sourceSAX.getInputSource(), sourceSAX.getSystemId()));
      }
    }
    return resolved;
  }
  
  /**
   * Try to resolve as url.
   * @param uri Uri.
   * @param base Base context.
   * @return The resolved url.
   */
  public String resolveURI2(String uri, String base) {
    // Strip the fragment
    String frag = null;
    String withoutFragment = uri;

    // Example: "a.xsd#x" gives withoutFragment "a.xsd" and frag "x".
    int hashPos = uri.indexOf("#");
    if (hashPos >= 0) {
      withoutFragment = uri.substring(0, hashPos);
      frag = uri.substring(hashPos+1);
    }

    String resolved = null;
    try {
      // This first lookup uses the full uri, fragment included. Any exception counts as
      // unresolved.
      resolved = resolveUriCached(uri);
    } catch (Exception ex) {
      // nop;
    }

    try {
      if (resolved == null && base != null) {
        URL baseURL = new URL(base);
        // An empty uri resolves to the base itself.
        URL url = (uri.length()==0 ? baseURL : new URL(baseURL, withoutFragment));

        try {
          resolved = resolveUriCached(url.toString());
        } catch (Exception ex) {
          // oh well, it was worth a try.
        }

        // The fragment is put back only on a result from the base-resolved lookup.
        if (frag != null && resolved != null) {
          resolved = resolved + "#" + frag;
        }
      }
    } catch (MalformedURLException mue) {
      // nop
    }

    if (resolved != null) {
      // Level 2, so this is shown only at info verbosity.
      catalogManager.debug.message(2, "Resolved URI: [" + uri+ "] to: [" + resolved + "]", null, null);
    } else {
      catalogManager.debug.message(2, "Could not resolve URI: [" + uri+ "]", null, null);
    }

    return resolved;
  }
  
  /**
   * Try to get the uri from the cache. If no uri was retrieved get it from the
   * catalog, resolve the uri and cache the result.
   * 
   * @param systemId The system id to be resolved the default way.
   * @return The uri.
   * @throws MalformedURLException  
   * @throws IOException  
   */
  private String resolveUriCached(String systemId) throws MalformedURLException, IOException {
    synchronized(uriCache){
      if(uriCache.containsKey(systemId)){
        return uriCache.get(systemId);
      }
    }
    // The catalog lookup runs outside the lock. Null results are cached as well.
    String resolved = getCatalog().resolveURI(systemId);
    synchronized(uriCache){
      uriCache.put(systemId, resolved);
    }
    return resolved;
  }
  
  
  /**
   * Holds a systemId and a publicId. To be used as a cache key.
   */
  private static class ResolutionKey{
    /**
     * Resource systemId.
     */
    String systemId; 
    /**
     * Resource publicId.
     */
    String publicId;
    /**
     * Default Constructor.
     * @param systemId The System ID.
     * @param publicId The Public ID.
     */
    public ResolutionKey(String systemId, String publicId){
      this.systemId = systemId;
      this.publicId = publicId;
    }
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
      // Null ids count as 0, which matches equals treating two null ids as equal.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((publicId == null) ? 0 : publicId.hashCode());
      result = prime * result + ((systemId == null) ? 0 : systemId.hashCode());
      return result;
    }
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ResolutionKey other = (ResolutionKey)obj;
      if (publicId == null) {
        if (other.publicId != null)
          return false;
      } else if (!publicId.equals(other.publicId))
        return false;
      if (systemId == null) {
        if (other.systemId != null)
          return false;
      } else if (!systemId.equals(other.systemId))
        return false;
      return true;
    }    
  }
}
