package ro.dalvetec.xml.catalogresolver;

import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.util.Resource;

/**
 * EntityResolver that supports only OASIS catalogs.
 */
public class CatalogEntityResolver implements EntityResolver {

  /** OASIS Catalog PUBLIC id 1.0 */
  private final static String PUBLIC_ID_ENTITY_RESOLUTION = "-//OASIS//DTD Entity Resolution XML Catalog V1.0//EN";
  /** OASIS Catalog SYSTEM ID 1.0 */
  private final static String SYSTEM_ID_CATALOG_DTD_1_0 = "http://www.oasis-open.org/committees/release/1.0/catalog.dtd";

  /** OASIS Catalog PUBLIC id 1.1 */
  private final static String PUBLIC_ID_CATALOG_1_1 = "-//OASIS//DTD XML Catalogs V1.1//EN";
  /** OASIS Catalog SYSTEM ID 1.1 */
  private final static String SYSTEM_ID_CATALOG_DTD_1_1 = "http://www.oasis-open.org/committees/entity/release/1.1/catalog.dtd";
  /** OASIS Catalog SYSTEM 1.0 */
  private final static String SYSTEM_ID_CATALOG_XSD_1_0 = "http://www.oasis-open.org/committees/release/1.0/catalog.xsd";
  /** OASIS Catalog SYSTEM 1.1 */
  private final static String SYSTEM_ID_CATALOG_XSD_1_1 = "http://www.oasis-open.org/committees/entity/release/1.1/catalog.xsd";

  /** True if the internal catalog file was used at least once to resolve entitities. */
  static boolean builtinUsed;

  /**
   * Returns a bundled copy of the OASIS catalog DTD, matched by public or system ID for versions
   * 1.0 and 1.1. The catalog XSD is matched by system ID only. Anything else yields null so the
   * caller can fall back.
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) {
    InputSource src = null;
    if (PUBLIC_ID_ENTITY_RESOLUTION.equals(publicId)
        || SYSTEM_ID_CATALOG_DTD_1_0.equals(systemId)
        || PUBLIC_ID_CATALOG_1_1.equals(publicId)
        || SYSTEM_ID_CATALOG_DTD_1_1.equals(systemId)) {
      // return local copy of catalog dtd 1.0/1.1

      URL local = Resource.getResource("/builtin/catalog.dtd");
      // If the bundled resource is missing, null is returned and the flag is left unchanged.
      if (local != null) {
        // Static and shared by all instances; this class only ever sets it to true.
        builtinUsed = true;
        src = new InputSource(local.toExternalForm());
      }
    }else if(SYSTEM_ID_CATALOG_XSD_1_0.equals(systemId) ||
        SYSTEM_ID_CATALOG_XSD_1_1.equals(systemId)) {
      // return local copy of catalog xsd.

      URL local = Resource.getResource("/builtin/catalog.xsd");
      if(local != null) {
        builtinUsed = true;
        src = new InputSource(local.toExternalForm());
      }
    }
    return src;
  }
}
