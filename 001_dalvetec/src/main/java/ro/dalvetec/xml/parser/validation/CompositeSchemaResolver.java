package ro.dalvetec.xml.parser.validation;

import com.thaiopensource.resolver.Identifier;
import com.thaiopensource.resolver.Input;
import com.thaiopensource.resolver.Resolver;
import com.thaiopensource.resolver.ResolverException;
import com.thaiopensource.resolver.xml.sax.SAX;
import com.thaiopensource.resolver.xml.transform.Transform;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * A Jing resolver that combines a transform resolver and a SAX resolver.
 */
public class CompositeSchemaResolver implements Resolver {
  /**
   * The singleton instance.
   */
  private static CompositeSchemaResolver instance = null;
  
  /**
   * The delegate transformation resolver.
   */
  private final Resolver transformResolver;
  /**
   * The delegate SAX resolver.
   */
  private final Resolver saxResolver;

  /**
   * The default constructor.
   */
  private CompositeSchemaResolver() {
    // Schema references are resolved through the catalog URI mappings first. The SAX resolver adds
    // the catalog entity mappings and is consulted only when the option checked in resolve and
    // open is set.
    transformResolver = Transform.createResolver(new CatalogUriResolver());
    saxResolver = SAX.createResolver(CatalogResolverFactory.getEntityResolver(), true);
  }

  /**
   * @return The resolver instance.
   */
  public static CompositeSchemaResolver getInstance() {
    // Created lazily on the first call. Later calls return the same instance, so every driver
    // built by ValidationDriverFactory shares it.
    if (instance == null) {
      instance = new CompositeSchemaResolver();
    }
    return instance;
  }
  
  /**
   * @see com.thaiopensource.resolver.Resolver#resolve(com.thaiopensource.resolver.Identifier, com.thaiopensource.resolver.Input)
   */
  @Override
  public void resolve(Identifier id, Input input) throws IOException, ResolverException {
    // A failure of the transform resolver is held back rather than thrown, so the SAX resolver
    // still gets its turn when the option is on.
    IOException ioe = null;
    ResolverException re = null;
    
    try {
      transformResolver.resolve(id, input);
    } catch (IOException e) {
      ioe = e;
    } catch (ResolverException e) {
      re = e;
    }
    
    if (Options.getInstance().getBooleanProperty("resolve.schema.locations.also.through.system.mappings")) {
      saxResolver.resolve(id, input);
    }

    // A held exception is rethrown only when neither resolver resolved the input. At most one of
    // the two can be set, because a single try has two separate catches.
    if (!input.isResolved()) {
      // Rethrow the IOException
      if (ioe != null) {
        throw ioe;
      } else if (re != null) {
        // Rethrow the ResolverException
        throw re;
      } 
    }
  }

  /**
   * @see com.thaiopensource.resolver.Resolver#open(com.thaiopensource.resolver.Input)
   */
  @Override
  public void open(Input input) throws IOException, ResolverException {
    // Mirrors resolve: the transform resolver opens first, then the SAX resolver opens too when
    // the system-mappings option is set.
    transformResolver.open(input);
    
    if (Options.getInstance().getBooleanProperty("resolve.schema.locations.also.through.system.mappings")) {
      saxResolver.open(input);
    }
  }

  /**
   * An URI resolver that delegates to the catalog and gives up when the
   * catalog did not change the SYSTEM id.
   */
  private class CatalogUriResolver implements URIResolver {

    /**
     * @see javax.xml.transform.URIResolver#resolve(java.lang.String, java.lang.String)
     */
    @Override
    public Source resolve(String href, String base) throws TransformerException {
      Source source = CatalogResolverFactory.getURIResolver().resolve(href, base);

      // If the SYSTEM id didn't change, then we don't want the XSLT
      // to do the resolution; give up now.
      if (source != null) {
        // For href "b.xsd" and base "file:/s/a.xsd", sysId becomes "file:/s/b.xsd". If the catalog
        // returns that same id, null is returned and normal resolution applies. With a malformed
        // base, href is compared as it stands.
        String sysId = href;
        if (base != null) {
          try {
            sysId = String.valueOf(new URL(new URL(base), href));
          } catch (MalformedURLException e) {
            // Keep the original SYSTEM id
          }
        }
        if (Equaler.verifyEquals(sysId, source.getSystemId())) {
          return null;
        }
      }
      return source;
    }
  }
}
