/*
 * Shares one lazily created CatalogXMLEntityResolver around CatalogResolverFactory's entity
 * resolver, with correction on. The holder class delays creating it until getInstance is first
 * called.
 */
package ro.dalvetec.xml.catalogresolver;

import org.apache.xerces.xni.parser.XMLEntityResolver;

public class DefaultCatalogResolver extends CatalogXMLEntityResolver
{
  protected DefaultCatalogResolver()
  {
    super(CatalogResolverFactory.getEntityResolver(), true);
  }
  
  public static XMLEntityResolver getInstance()
  {
    return InstanceHolder.INSTANCE;
  }
  
  private static class InstanceHolder
  {
    static final DefaultCatalogResolver INSTANCE = new DefaultCatalogResolver();
  }
}
