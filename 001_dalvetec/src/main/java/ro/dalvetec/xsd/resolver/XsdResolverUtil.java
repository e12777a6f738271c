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
   * catalogs), then as a URI (URI entries for the location, else for the namespace), else the
   * location made absolute against the base.
   *
   * @param base The URL of the referring schema, may be <code>null</code>.
   * @param namespace The namespace of the reference (looked up as a public ID), may be
   *        <code>null</code>.
   * @param location The schema location, may be <code>null</code>.
   * @return The input source to read, or <code>null</code> when neither the location nor the
   *         namespace resolves.
   */
  public static InputSource resolveInputSource(String base, String namespace, String location) {
    if (location == null && namespace == null) {
      return null;
    }
    String absolute = location != null && base != null ? URLUtil.makeAbsolute(base, location) : location;
    InputSource inputSource = CatalogResolverFactory.getEntityResolver().resolveEntity(namespace, absolute);
    if (inputSource == null) {
      String uri = CatalogResolverFactory.getResourceURIResolver().resolveURI(
          location != null ? location : namespace, base);
      if (uri != null || absolute != null) {
        inputSource = new InputSource(uri != null ? uri : absolute);
        inputSource.setPublicId(namespace);
      }
    }
    return inputSource != null ? CatalogResolverFactory.correctInputSource(inputSource, absolute) : null;
  }
}
