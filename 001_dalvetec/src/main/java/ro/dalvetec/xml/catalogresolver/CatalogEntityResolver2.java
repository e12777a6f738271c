package ro.dalvetec.xml.catalogresolver;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Entity resolver that can also resolve without producing user messages, as
 * CatalogXMLEntityResolver does by passing false.
 */
public interface CatalogEntityResolver2 extends EntityResolver {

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
  InputSource resolveCatalogEntity(
      String publicId,
      String systemId,
      boolean generateUserMessage);

}
