package ro.dalvetec.xml.transformer;

import net.sf.saxon.lib.ChainedResourceResolver;
import net.sf.saxon.lib.ResourceResolver;

/**
 * Two resource resolvers asked in turn (Saxon's chained resolver): the second one is asked only
 * when the first one resolves nothing. The two stay visible to subclasses that ask them in
 * another way.
 */
public class ResourceResolverChain extends ChainedResourceResolver {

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
    super(firstResolver, secondResolver);
    this.firstResolver = firstResolver;
    this.secondResolver = secondResolver;
  }
}
