package ro.dalvetec.exml.validate;

import java.io.IOException;
import java.util.List;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;

/**
 * Provides external error scanners for other documents than XML ones.
 * 
 * 
 */
public abstract class ExternalErrorScannersProvider {

  /**
   * @return The registered instance of the ExternalErrorScannersProvider.
   */
  public static ExternalErrorScannersProvider getInstance() {
    // The registered component is cast, so an object of another type under this key fails here
    // with ClassCastException.
    return (ExternalErrorScannersProvider) StaticComponentsRegistry.get(
        "EXTERNAL_ERROR_SCANNERS_PROVIDER");
  }
  
  /**
   * Statically set a instance of the ExternalErrorScannersProvider.
   * 
   * @param provider The external error scanners provider.
   */
  public static void setInstance(ExternalErrorScannersProvider provider) {
    // Registering again under the same key replaces the instance that getInstance returns.
    StaticComponentsRegistry.register("EXTERNAL_ERROR_SCANNERS_PROVIDER", provider);
  }

  /**
   * Get the names of the external error scanners supported for a given document type.
   * 
   * @param type Document type.
   * 
   * @return The list with the names of the external error scanners supported for a given document type.
   */
  public abstract List<String> getSupportedNames(String type);

  /**
   * Check if the given error scanner is supported.
   * 
   * @param name Error scanner name.
   *  
   * @return <code>true</code> if the corresponding error scanner is known by this provider.
   */
  public abstract boolean supports(String name);
  
  /**
   * Create an external error scanner.
   * 
   * @param name Error scanner name.
   * @param systemId The systemId of the document that must be associated with.
   * 
   * @return New created error scanner instance.
   */
  public abstract ErrorScanner createScanner(String name, String systemId) throws IOException;
}
