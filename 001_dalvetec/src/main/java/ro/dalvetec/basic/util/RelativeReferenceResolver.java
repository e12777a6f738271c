package ro.dalvetec.basic.util;

import java.net.URL;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Object that can make some URLs relative or get the key that points in the opened editors map <URL, editor> of a URL
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC,
fields = SkipLevel.PUBLIC,
methods = SkipLevel.PUBLIC)
public interface RelativeReferenceResolver {

  /**
   * Makes the given URL relative to a base URL. 
   * @param base The base URL
   * @param target The target URL which will be transformed into a relative one. 
   * @return The relative reference.
   */
  public String makeRelative(URL base, URL target);

  /**
   * Get the custom key that points to the URL in the opened editors map <URL, editor>
   * 
   * @param url The URL from where the key is retrieved
   * @return The key for the given URL. Null if it doesn't not exists or it is not used.
   */
  public default String getEditorLocationKey(URL url) {
    // Returning null means this resolver has no custom key for the URL. Implementations that key
    // the opened editors map differently override this.
    return null;
  }
	
}
