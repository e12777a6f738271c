package ro.dalvetec.ecss.css.csstopdf.facade;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Helper class to configure a catalog resolver. 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class CatalogResolverFacade {

  /**
   * Constructor.
   */
  private CatalogResolverFacade() {
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * Entity resolver options setter.
   * 
   * @param catalogs       The catalogs to use in the XML parser.
   * @param preferredLocation     The preferred location (file or URL)
   *                       from catalog element will be used instead
   *                       of the system identifier.
   */
  public static void setCatalogs(
      String [] catalogs,
      String preferredLocation) {
    // The options reach the resolver factory through a static call. They therefore affect
    // resolution for the whole process, not one document.
    DefaultOptions op = new DefaultOptions(false, OptionsConfig.DEFAULT);
    op.setStringArrayProperty("catalogs.v5", catalogs);
    op.setStringProperty("prefer", preferredLocation);
    op.setIntegerProperty("catalog.verbose.level", 0);
    CatalogResolverFactory.setPropertiesForTest(op);
  }

  /**
   * Reset catalogs on subsequent calls to buildDocumentWithStyles method.
   */
  public static void resetCatalogs() {
    // This clears the catalog settings so that the next document build does not reuse them.
    CatalogResolverFactory.reset();
  }
}
