package ro.dalvetec.ecss.component;

import ro.dalvetec.xml.catalogresolver.CatalogResolver;

/**
 * The catalog resolver provider: gives, each time it is asked, the catalog resolver that
 * resolves the references of a document.
 */
public interface CatalogResolverProvider {
  /**
   * @return The catalog resolver to use now.
   */
  CatalogResolver getCatalogResolver();
}
