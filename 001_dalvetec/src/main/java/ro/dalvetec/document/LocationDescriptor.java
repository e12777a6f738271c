package ro.dalvetec.document;

import java.net.URL;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Descriptor of a location.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public interface LocationDescriptor
{
	/**
	 * @return The location of the editor. 
	 */
	URL getEditorLocation();
}
