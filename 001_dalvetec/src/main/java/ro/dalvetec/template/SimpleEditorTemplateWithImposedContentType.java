package ro.dalvetec.template;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Editor template which has a imposed content type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class SimpleEditorTemplateWithImposedContentType 
extends SimpleEditorTemplate implements EditorTemplateWithImposedContentType {
	
	/**
	 * Imposed content type (if any). 
	 */
	private String imposedContentType;
	
	/**
	 * Default constructor.
	 */
	public SimpleEditorTemplateWithImposedContentType() {
		/* Do nothing */
	}
	
	/**
	 * Constructor.
	 * 
	 * @param description
	 * @param extension
	 * @param content
	 * @param imposedContentType
	 * @param customizationPageID
	 */
	public SimpleEditorTemplateWithImposedContentType(
			String description, 
			String extension, 
			String content,
			String imposedContentType,
			String customizationPageID) {
		super(description, extension, content, customizationPageID);
		// The imposed content type is not part of the inherited equals or hashCode. Two templates
		// differing only in it compare equal.
		this.imposedContentType = imposedContentType;
	}

    @Override
	public String getImposedContentType() {
		// This is null when no content type is imposed.
		return this.imposedContentType;
	}
}
