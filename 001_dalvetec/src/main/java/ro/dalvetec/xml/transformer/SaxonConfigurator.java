/*
 * Prepares a Saxon Configuration or a JAXP TransformerFactory. Caching is turned off in Saxon's
 * catalog resolver, parsing uses catalog-aware readers, and resolvers are built from a given
 * URIResolver and an optional class name. Both entry points share createUriResolver, which loads
 * the named class through the thread's context class loader. A missing class is only logged, and
 * any other load failure becomes a TransformerConfigurationException.
 */
package ro.dalvetec.xml.transformer;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.CatalogResourceResolver;
import net.sf.saxon.lib.CollectionFinder;
import net.sf.saxon.lib.ResourceRequest;
import net.sf.saxon.lib.ResourceResolver;
import net.sf.saxon.lib.ResourceResolverWrappingURIResolver;
import net.sf.saxon.trans.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlresolver.ResolverFeature;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.xml.parser.CatalogEnabledXMLReader;

/**
 * Saxon configurator to check class instantiation errors.
 *
 */

public class SaxonConfigurator {
	
	private static final Logger logger = LoggerFactory.getLogger(SaxonConfigurator.class.getName());
	
	
	/**
	 * Configure.
	 */
	public static void configureSaxon(
		  Configuration configuration
		, URIResolver uriResolver
		, String uriResolverClassName
		, String collectionFinderClassName
		, boolean cfgFileIgnoreCustomResolver) throws TransformerConfigurationException {
	  
	  // Only a catalog-based resolver gets caching turned off; any other resolver, or null, is
	  // left as it is.
	  ResourceResolver currentSystemResourceResolver = configuration.getResourceResolver();
	  if (currentSystemResourceResolver instanceof CatalogResourceResolver) {
	    ((CatalogResourceResolver)currentSystemResourceResolver)
	        .setFeature(ResolverFeature.CACHE_ENABLED, Boolean.FALSE);
	  }

	  // Use the parser from catalog instance:
	  configuration.setParseOptions(
	      configuration.getParseOptions().withXMLReaderMaker(CatalogEnabledXMLReader::new));

	  // With no URI resolver, the configuration's resolver is left unchanged, and only the
	  // collection finder step below runs.
	  if (uriResolver != null) {
	    // Wrap the given URI resolver
	    ResourceResolver rr = new ResourceResolverWrappingURIResolver(uriResolver);
	    // The custom class replaces the plain wrapper only when the ignore flag is false and the
	    // name is not blank; a name of only spaces counts as blank.
	    if (!cfgFileIgnoreCustomResolver && 
	        uriResolverClassName != null &&
	        uriResolverClassName.trim().length() > 0) {
	      rr = new ResourceResolverWrappingURIResolver(
	          createUriResolver(uriResolver, uriResolverClassName));
	    } else {
	      ResourceResolver currentResourceResolver = configuration.getResourceResolver();
	      if (currentResourceResolver != null) {
	        // The match is on the exact class name, so a subclass of CatalogResourceResolver takes
	        // the else branch, where the existing resolver is passed first.
	        if (Equaler.verifyEquals(currentResourceResolver.getClass().getName(), CatalogResourceResolver.class.getName())) {
	          rr = new ResourceResolverChain(rr, currentResourceResolver) {
	            
	            @Override
	            public Source resolve(ResourceRequest request) throws XPathException {
	              final Source source;
	              // A null base URI counts as not classpath, and the catalog resolver's answer is
	              // returned as is, so a null from it is not retried with the wrapped resolver.
	              if (request.baseUri != null && request.baseUri.startsWith("classpath:")) {
	                // Classpath based requests go to the wrapped URI resolver
	                source = firstResolver.resolve(request);
	              } else {
	                source = secondResolver.resolve(request);
	              }
	              
	              
	              return source;
	            }
	          };
	        } else {
	          rr = new ResourceResolverChain(currentResourceResolver, rr);
	        }
	      }
	    }
	    // If the existing resolver was null and no custom class applies, the bare wrapper is
	    // installed.
	    configuration.setResourceResolver(rr);
	  }

	  if (collectionFinderClassName != null && collectionFinderClassName.trim().length() > 0) {
	    // Use custom collection finder.
	    try {
	      // Class.newInstance needs a public no-argument constructor. A class that is not a
	      // CollectionFinder fails the cast, and the catch below turns that into a configuration
	      // error.
	      CollectionFinder cf = (CollectionFinder)Thread.currentThread().getContextClassLoader().loadClass(collectionFinderClassName).newInstance();

	      if (cf != null) {
	        configuration.setCollectionFinder(cf);
	      }
	    } catch (Throwable t) {
	      if(logger.isDebugEnabled()) {
	        logger.debug(t.getMessage(), t);
	      }
	      String collVldMsg =
	          "Collection URI Resolver Class could not be instantiated:" 
	          + collectionFinderClassName + " because:" + t.getClass() + " : " + t.getMessage();
	      ErrorLog.log(collVldMsg);

	      // A class that cannot be found leaves the configuration's collection finder unchanged,
	      // while any other failure stops configuration.
	      if (!(t instanceof ClassNotFoundException)) {
	        throw new TransformerConfigurationException(collVldMsg);
	      }
	    }
	  }
	}

	/**
	 * @param uriResolver
	 * @param uriResolverClassName
	 * @return
	 * @throws TransformerConfigurationException
	 */
	private static URIResolver createUriResolver(URIResolver uriResolver,
			String uriResolverClassName)
			throws TransformerConfigurationException {
		// The given resolver is returned unchanged when the named class cannot be found.
		URIResolver result = uriResolver;
		try {
			URIResolver customResolver = (URIResolver) Thread
					.currentThread().getContextClassLoader().loadClass(uriResolverClassName).newInstance();
			if (customResolver != null) {
			    // Chain the custom resolver before the given one
			    result = new ChainedURIResolver(customResolver, uriResolver);
			}
		} catch (Throwable t) {
		  if(logger.isDebugEnabled()) {
		    logger.debug(t.getMessage(), t);
		  }
		  String resolverVldMsg = 
				"URI Resolver Class could not be instantiated:"
				+ uriResolverClassName + " because:" + t.getClass() + " : " + t.getMessage();
		  ErrorLog.log(resolverVldMsg);

		  if (!(t instanceof ClassNotFoundException)) {
		    throw new TransformerConfigurationException(resolverVldMsg);
		  }
		}
		return result;
	}
	
	public static void configureTransformerFactory(TransformerFactory transformerFactory,
			URIResolver uriResolver,
			String uriResolverClassName)
			throws TransformerConfigurationException {
		URIResolver uriResolverToSet = uriResolver;
		// Unlike configureSaxon, no ignore flag applies here, and a null uriResolver is still set
		// on the factory.
		if (uriResolverClassName != null && uriResolverClassName.trim().length() > 0) {
			uriResolverToSet = createUriResolver(uriResolver, uriResolverClassName);
			}
		transformerFactory.setURIResolver(uriResolverToSet);
	}
}
