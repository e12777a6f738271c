package ro.dalvetec.xml.parser;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * The entity resolver which uses the catalog resolving mechanism and the parser
 * cache in order to retrieve the schema associated with the document which ist parsed.
 */
public class CatalogEntityResolver implements EntityResolver {
  
  /**
   * logger for logging
   */
  private static final Logger logger = LoggerFactory.getLogger(CatalogEntityResolver.class.getName());

  /**
   * The parser cache whose grammar pool is locked when the empty source is returned.
   */
  private ParserCache delegate;
  
  /**
   * The constructor.
   * 
   * @param cache The parser cache.
   */
  public CatalogEntityResolver(ParserCache cache) {
    // The cache may be null; then returning the empty source locks no grammar pool.
    this.delegate = cache;
  }
  
  /* (non-Javadoc)
   * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) {
    if (logger.isDebugEnabled()) {
      logger.debug("Solving the entity:" + publicId + " - " + URLUtil.clearUserInfo(systemId));
    }
    // The catalog is consulted for every entity, including those with a null system ID.
    InputSource source = CatalogResolverFactory.getEntityResolver().resolveEntity(publicId, systemId);
    if (systemId != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Call the catalog resolver: " + URLUtil.filterPasswords(publicId) + " - " + URLUtil.clearUserInfo(systemId));
      }
      if (source == null || source.getSystemId() == null) {
        logger.debug("not resolved by the catalog.");
      } else {
        systemId = source.getSystemId();
        if (logger.isDebugEnabled()) {
          logger.debug("Using new (local) system ID: " + URLUtil.filterPasswords(systemId));
        }
      }

    }

    InputSource result;
    boolean ignore = false;
    boolean primEntity = isDtdSupportEnabled();
    boolean seekLocalEntity = Options.getInstance().getBooleanProperty("document.type.only.local.dtds");
    InputSource emptySchema = null;
    // A new empty source is created on each call; the identity check near the end uses it to tell
    // whether it was chosen.
    if(useEmptyGrammar()) {
      emptySchema = new InputSource(new StringReader(""));
    } else {
      emptySchema = new InputSource(new StringReader("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>"));
    } 
    
    // With DTD support off, the empty source is always returned, whatever the catalog found.
    if (primEntity) {
        // In local-only mode the catalog result is checked if there is one; otherwise the original
        // system ID is checked. A location off the local drive gives the empty source.
        if (seekLocalEntity){
          if(source != null && source.getSystemId() != null) {
            String sys1 = source.getSystemId(); 
            URL url1 = null;
              try {
                url1 = new URL(sys1);
                ignore = !URLUtil.isFromLocalDrive(url1);
            } catch (MalformedURLException e) {
              // A malformed catalog system ID leads to the empty source.
              ignore = true;
            } 
          } else {
            URL url2 = null; 
              try {
                url2 = new URL(systemId);
                ignore = !URLUtil.isFromLocalDrive(url2);
            } catch (MalformedURLException e) {
              // A malformed system ID keeps the catalog result.
              ignore = false;
            }
          }
          
          if (ignore) {
            result = emptySchema;
          } else {
            result = source;
          }
        } else {
          // The result can be null here, which by SAX convention makes the parser open the system
          // ID itself.
          result = source;
        }
    } else {
        result = emptySchema;
    }
  
    // Returning the empty source locks the cache's grammar pool, so no more grammars are added to
    // it.
    if (result == emptySchema && delegate != null) {
      XMLGrammarPool grammarPool = delegate.getGrammarPool();
      if (grammarPool != null) {
        grammarPool.lockPool();
      }
    }
   
    if (logger.isDebugEnabled()) {
      logger.debug("Resolved entity to: " + result + " is empty source: " + (emptySchema == result));
    }
    
    return result;
  }
  
  /**
   * @return <code>true</code> if the empty source should have no content instead of an empty XML Schema.
   */
  protected boolean useEmptyGrammar() {
    // Subclasses override this to return empty content instead of an empty XML Schema.
    return false;
  }
  
  /**
   * @return <code>true</code> if DTD support is enabled
   */
  protected boolean isDtdSupportEnabled() {
    return Options.getInstance().getBooleanProperty("document.type.dtd.support.v12.1");
  }
}
