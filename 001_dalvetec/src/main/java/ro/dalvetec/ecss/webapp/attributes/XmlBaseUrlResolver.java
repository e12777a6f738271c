/*
 * Resolves a link string against the xml:base URL of a single node, through CatalogPathResolver.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.net.URL;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.xml.CatalogPathResolver;

/**
 * Relative to xml:base resolution.
 */
class XmlBaseUrlResolver implements UrlResolver {
  
  /**
   * The associated node.
   */
  private final AuthorNode node;


  /**
   * Constructor.
   * 
   * @param node the node
   */
  public XmlBaseUrlResolver(AuthorNode node) {
    this.node = node;
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public URL resolve(String url) {
    URL resolvedUrl = null;
    
    URL xmlBase = node.getXMLBaseURL();
    // A node with no xml:base URL yields null; LinkResolver then writes no data-url or
    // data-external attribute for it.
    if (xmlBase != null) {
      resolvedUrl = CatalogPathResolver.resolve(
          xmlBase, url,
          true,
          true);
    }
    
    return resolvedUrl;
  }

}
