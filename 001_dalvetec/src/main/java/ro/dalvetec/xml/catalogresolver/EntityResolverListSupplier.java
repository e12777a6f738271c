package ro.dalvetec.xml.catalogresolver;

import java.util.List;

import org.xml.sax.EntityResolver;

/**
 * Interface for classes that can provide {@link EntityResolver} list
 */
public interface EntityResolverListSupplier {
  /**
   * Obtain a list of {@link EntityResolver}
   * @return the list of {@link EntityResolver}
   */
  public List<EntityResolver> getEntityResolvers();
}
