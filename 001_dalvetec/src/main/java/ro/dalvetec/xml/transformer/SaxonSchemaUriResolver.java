/*
 * Resolves schema imports for Saxon in up to two stages. Schemas whose base URI starts with
 * classpath: get null straight away. When the target namespace is non-empty and the
 * namespace-mapping option is on, the namespace itself is looked up in the catalogs. The mapped
 * URI is then loaded through a private StandardModuleURIResolver subclass, or as a plain
 * StreamSource when that yields nothing. Otherwise, or when that mapping fails, each declared
 * schema location is resolved through the application's catalog URI resolver. setConfiguration
 * hands the Saxon configuration to the inner module resolver.
 */
package ro.dalvetec.xml.transformer;

import java.net.URISyntaxException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.lib.StandardModuleURIResolver;
import net.sf.saxon.trans.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Uses the application default catalog resolver to map namespaces to estimated locations when
 * importing schemas in Saxon.
 */
public class SaxonSchemaUriResolver implements SchemaURIResolver {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonSchemaUriResolver.class);

  /**
   * Module resolver, that uses catalogs.
   */
  private ModuleUriResolver moduleUriResolver;
  
  /**
   * Constructor.
   */
  public SaxonSchemaUriResolver() {
    this.moduleUriResolver = new ModuleUriResolver();
  }
  
  /**
   * @see net.sf.saxon.lib.SchemaURIResolver#resolve(java.lang.String, java.lang.String, java.lang.String[])
   */
  public Source[] resolve(String targetNamespace, String baseUri, String[] schemaLocations) throws XPathException {
    Source[] result = null;
    if (baseUri != null && baseUri.startsWith("classpath:")) {
      // We don't map namespaces to URLs on modules in Jar files.
      return result;
    }
    if (targetNamespace != null && !"".equals(targetNamespace) 
        && Options.getInstance().getBooleanProperty("process.namespaces.through.uri.mapping.for.xml.schema")) {
      /*
       * Map the namespace using the current catalogs.
       */
      String resolvedURI = CatalogResolverFactory.getResourceURIResolver().resolveURI(targetNamespace, null);
      if (resolvedURI != null) {
        try {
          Source source = this.moduleUriResolver.resolveModule(resolvedURI, baseUri);
          if (source == null) {
            // Defaults to stream source resolving.
            source = new StreamSource(resolvedURI);
          }
          
          result = new Source[] {source};
          return result;
        } catch (URISyntaxException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        } catch (XPathException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
      }
    }
    
    // One entry per declared location, all resolved against the same base; an empty
    // schemaLocations array yields an empty array, not null.
    Source[] sources = new Source[schemaLocations.length];
    
    // Revert to the standard behavior.
    for (int i = 0; i < schemaLocations.length; i++) {
      try {
        // A single failing location aborts the whole pass and returns null, discarding any
        // locations already resolved.
        sources[i] = CatalogResolverFactory.getURIResolver().resolve(schemaLocations[i], baseUri);
      } catch (TransformerException e) {
        if(logger.isDebugEnabled()){
          logger.debug(e.getMessage(), e);
        }
        // Will revert to built-in resolution.
        return null;
      }
    }
    
    return sources;
  }
  
  /**
   * Sets the Saxon configuration object.
   * 
   * @param config The configuration object.
   */
  public void setConfiguration(Configuration config) {
    moduleUriResolver.setConfiguration(config);
  }
  
  /**
   * Private implementation of module URI resolver.
   */
  private class ModuleUriResolver extends StandardModuleURIResolver {
    
    public Source resolveModule(String moduleURI, String baseURI) throws XPathException, URISyntaxException {
      // Exposes the inherited resolveModuleURI to the outer class under a public name.
      return resolveModuleURI(moduleURI, baseURI);
    }
    
  }

}
