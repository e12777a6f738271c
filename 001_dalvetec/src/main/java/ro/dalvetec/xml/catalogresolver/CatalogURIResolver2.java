package ro.dalvetec.xml.catalogresolver;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.util.EntityUrlResolver;

/**
 * Entity resolver that resolves through the catalogs, delegating first to the
 * extension resolvers, if any.
 */
public class CatalogURIResolver2 implements CatalogEntityResolver2 {
  /**
   * Logger for logging. 
   */
  private static final Logger LOG = LoggerFactory.getLogger(CatalogURIResolver2.class.getName());
  /** 
   * The extension resolvers provider.
   */
  private EntityResolverListSupplier provider = null;
  
  /**
   * Constructor
   */
  public CatalogURIResolver2() {
    super();
  }

  /**
   * Constructor to set the extension resolvers provider.
   * 
   * Create a new instance passing the customization resolver.
   * 
   * @param provider The customization resolvers provider.
   */
  public CatalogURIResolver2(EntityResolverListSupplier provider) {
    super();
    this.provider = provider;
  }
  
  /**
   * Get the URI resolved using the catalog.
   * @param publicId    Public id.
   * @param systemId    System id.
   * @return The resolved URI.
   */
  public InputSource resolveEntity(
      String publicId,
      String systemId) {
    
    // Always asks for user messages; silent lookups call resolveCatalogEntity with false.
    return resolveCatalogEntity(publicId, systemId, true);
  }

  /**
   * Using the catalogs resolve the entity.
   *
   * @param publicId    Public id.
   * @param systemId    System id.
   * @param generateUserMessage  True if this method will log messages about
   * entity resolution for the user. False if it will just do the work and return 
   * the resolved entity.
   *
   * @return The catalog input source.
   */
  public InputSource resolveCatalogEntity(String publicId, String systemId, boolean generateUserMessage) {

    if (LOG.isDebugEnabled()) {
      LOG.debug("Resolve entity PUBLIC: {} SYSTEM: {}", URLUtil.filterPasswords(publicId), URLUtil.filterPasswords(systemId));
    }
    InputSource src = null;

    // First delegate to the extension resolvers if we have any.
    if (provider != null) {
      // The list is fetched on every call, so changes in the supplier apply without rebuilding
      // this resolver. The supplier must return a non-null list.
      List<EntityResolver> extensionResolvers = provider.getEntityResolvers();
      if (!extensionResolvers.isEmpty()) {
        for (int i = 0; i < extensionResolvers.size(); i ++) {
          // A resolver that throws is logged and skipped, and the next one is tried. The first
          // non-null result wins.
          try {
            EntityResolver customizationResolver = extensionResolvers.get(i);
            src = customizationResolver.resolveEntity(publicId, systemId);
            if (src != null) {
              break;
            }
          } catch (SAXException e) {
            LOG.error(e.getMessage(), e);
          } catch (IOException e) {
            LOG.error(e.getMessage(), e);
          }
        }
      }
    }
    
    if (src == null) {
      // Reached only when no extension resolver returned a source.
      src = CatalogResolverFactory.getCatalogResolverInternalUse().resolveEntityChecked(publicId, systemId, false);
    }

    if (src != null) {
      // Correction is applied to extension and catalog results alike. getResolvedEntityUrl returns
      // raw URLs instead.
      src = CatalogResolverFactory.correctInputSource(src, systemId);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Resolved to: {}", (src != null ? URLUtil.filterPasswords(src.getSystemId()) : null));
    }

    return src;
  }

  /**
   * Like resolveCatalogEntity but yields only the URL. An extension result is returned at once,
   * without correction or debug logging. Null means nothing matched.
   */
  public String getResolvedEntityUrl(String publicId, String systemId) {

    // First delegate to the extension resolvers if we have any.
    if (provider != null) {
      List<EntityResolver> extensionResolvers = provider.getEntityResolvers();
      for (EntityResolver entityResolver : extensionResolvers) {
        String resolvedEntityUrl = resolveWithResolver(entityResolver, publicId, systemId);
        if (resolvedEntityUrl != null) {
          return resolvedEntityUrl;
        }
      }
    }

    String resolvedEntity = null;
    if (LOG.isDebugEnabled()) {
      LOG.debug("Resolve entity URL PUBLIC: {} SYSTEM: {}", URLUtil.filterPasswords(publicId), URLUtil.filterPasswords(systemId));
    }
    resolvedEntity = CatalogResolverFactory.getCatalogResolverInternalUse().getResolvedEntity(publicId, systemId);

    if (LOG.isDebugEnabled()) {
      LOG.debug("Get resolved entity URL PUBLIC: {} SYSTEM: {} resolved to: {}", publicId, URLUtil.filterPasswords(systemId), resolvedEntity);
    }
    return resolvedEntity;
  }

  /**
   * Resolve using the given resolver.
   * 
   * @param resolver EntityResolver to be used for resolving.
   * @param publicId Public ID.
   * @param systemId System ID.
   * @return The resolved URL.
   */
  private String resolveWithResolver(EntityResolver resolver, String publicId, String systemId) {
    String resolvedEntityUrl = null;
    // An EntityUrlResolver gives the URL directly. Other resolvers go through resolveEntity, and
    // only the system ID of their result is kept.
    if (resolver instanceof EntityUrlResolver) {
      resolvedEntityUrl = ((EntityUrlResolver) resolver).resolveEntityUrl(publicId, systemId);
    } else {
      try {
        InputSource inputSource = resolver.resolveEntity(publicId, systemId);
        if (inputSource != null) {
          resolvedEntityUrl = inputSource.getSystemId();
        }
      } catch (SAXException | IOException x) {
        LOG.error(x.getMessage(), x);
      }
    }
    return resolvedEntityUrl;
  }
}
