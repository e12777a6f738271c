package ro.dalvetec.xml.catalogresolver;

import java.util.List;

import javax.xml.transform.URIResolver;

/**
 * Interface for classes that can provide java API {@link URIResolver} list
 */
public interface URIResolverListSupplier {

  /**
   * Obtain a list of URI resolvers
   * @return A list of URI resolvers
   */
  public List<URIResolver> getURIResolvers();
}
