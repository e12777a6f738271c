package ro.dalvetec.document;

import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Descriptor of a document.
 * 
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public interface Descriptor extends LocationDescriptor
{
	/**
	 * Create a reader for the descriptor.
	 * @return A reader for the descriptor URL.
	 */
    NonCloseableReader createReader();
    
    /**
     * The expected content type of this document.
     * 
     * @return The expected content type of the document resolved by this descriptor.
     */
    String getContentType();
    
    /**
     * Returns custom query parameters from a provider.
     * 
     * @return The query parameters and its values.
     */
    default Map<String, String> getCustomQueryParameters() {
      // The default is null, not an empty map, so callers must check for null before iterating.
      return null;
    }
}
