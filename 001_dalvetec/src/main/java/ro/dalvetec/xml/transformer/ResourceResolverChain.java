package ro.dalvetec.xml.transformer;

import javax.xml.transform.Source;

import net.sf.saxon.lib.ResourceRequest;
import net.sf.saxon.lib.ResourceResolver;
import net.sf.saxon.trans.XPathException;

/**
 * Two resource resolvers asked in turn: the second one is asked only when the first one resolves
 * nothing.
 */
public class ResourceResolverChain implements ResourceResolver {

  /**
   * The resolver asked first.
   */
  protected final ResourceResolver firstResolver;

  /**
   * The resolver asked when the first one gives no source.
   */
  protected final ResourceResolver secondResolver;

  /**
   * Constructor.
   *
   * @param firstResolver The resolver asked first.
   * @param secondResolver The resolver asked when the first one gives no source.
   */
  public ResourceResolverChain(ResourceResolver firstResolver, ResourceResolver secondResolver) {
    this.firstResolver = firstResolver;
    this.secondResolver = secondResolver;
  }

  /**
   * @see ResourceResolver#resolve(ResourceRequest)
   */
  @Override
  public Source resolve(ResourceRequest request) throws XPathException {
    Source source = firstResolver.resolve(request);
    if (source == null) {
      source = secondResolver.resolve(request);
    }
    return source;
  }
}
