package ro.dalvetec.xsd.resolver;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Resolves the documents a schema refers to (imports, includes, redefines) through the XML
 * catalogs.
 */
public final class XsdResolverUtil {

  /**
   * Not instantiated.
   */
  private XsdResolverUtil() {
  }

  /**
   * Resolves a schema reference: first as an entity (public and system ID entries of the
   * catalogs), then as a URI (URI entries), else the location made absolute against the base.
   *
   * @param base The URL of the referring schema, may be <code>null</code>.
   * @param systemId The schema location, may be <code>null</code>.
   * @param publicId The public ID or namespace, may be <code>null</code>.
   * @return The input source to read, or <code>null</code> when there is neither a system nor a
   *         public ID.
   */
  public static InputSource resolveInputSource(String base, String systemId, String publicId) {
    if (systemId == null && publicId == null) {
      return null;
    }
    String absolute = systemId != null && base != null ? URLUtil.makeAbsolute(base, systemId) : systemId;
    InputSource inputSource = CatalogResolverFactory.getEntityResolver().resolveEntity(publicId, absolute);
    if (inputSource == null && absolute != null) {
      String uri = CatalogResolverFactory.getResourceURIResolver().resolveURI(systemId, base);
      inputSource = new InputSource(uri != null ? uri : absolute);
      inputSource.setPublicId(publicId);
    }
    return inputSource != null ? CatalogResolverFactory.correctInputSource(inputSource, absolute) : null;
  }
}
