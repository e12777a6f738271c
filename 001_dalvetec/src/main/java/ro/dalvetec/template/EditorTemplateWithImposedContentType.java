package ro.dalvetec.template;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Marks a template which imposes a content type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public interface EditorTemplateWithImposedContentType {
	
	/**
	 * If specified, it represents the content type that should be used when opening the file
	 * resulted from this template.
	 *
	 * @return The content type.
	 */
	public String getImposedContentType();
}
