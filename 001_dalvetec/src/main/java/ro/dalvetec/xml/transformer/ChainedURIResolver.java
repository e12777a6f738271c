/*
 * Tries the primary resolver first and asks the fallback only when the primary is null or returns
 * null, passing the same href and base to both. The first non-null Source is returned. An
 * exception from the primary propagates at once, so the fallback is never consulted in that case.
 */
package ro.dalvetec.xml.transformer;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

/**
 * A URI resolver that delegates the resolution to a primary resolver.
 * If the primary resolver returns null, it delegates the actual resolution 
 * to a fallback resolver.
 */
public class ChainedURIResolver implements URIResolver {

  protected URIResolver primaryResolver;
  protected URIResolver fallbackResolver;

  /**
   * @see javax.xml.transform.URIResolver#resolve(java.lang.String, java.lang.String)
   */
  @Override
  public Source resolve(String href, String base) throws TransformerException {
    Source result = null;
	  
    if (primaryResolver != null) {
      result = primaryResolver.resolve(href, base);      
    }
    
    if (result == null && fallbackResolver != null) {
      result = fallbackResolver.resolve(href, base);
    }
    
    // Null when both resolvers are absent or both return null; under the JAXP URIResolver contract
    // the processor then applies its own default resolution.
    return result;
  }
  
  /**
   * Constructs a chainedURIResolver instance 
   * 
   * @param primaryResolver The resolver tried first.
   * @param fallbackResolver The resolver used when the primary one returns null.
   */
  public ChainedURIResolver (URIResolver primaryResolver, URIResolver fallbackResolver) {
    this.primaryResolver = primaryResolver;
    this.fallbackResolver = fallbackResolver;
  }

  /**
   * @return Returns the primary resolver.
   */
  public URIResolver getPrimaryResolver() {
    return primaryResolver;
  }
  
  /**
   * @return Returns the fallback resolver.
   */
  public URIResolver getFallbackResolver() {
    return fallbackResolver;
  }
}
