/*
 * Keeps a template's description, extension and text content in memory, with an optional
 * "${caret}" marker inside the content. getContentInfo strips every marker and reports where the
 * first one was. All three overloads end at the one-argument form, so the expansion flags never
 * change the result. Equality compares extension, content and description, while the hash uses
 * description alone; objects that are equal share a description, so this stays consistent.
 */
package ro.dalvetec.template;

import java.io.IOException;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Editor template whose content is kept in memory.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class SimpleEditorTemplate implements EditorTemplateWithContent, BuiltinEditorTemplate {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SimpleEditorTemplate.class.getName());
	
	/**
	 * The description.
	 */
	private String description;
	/**
	 * The extension.
	 */
	private String extension;
	/**
	 * The content.
	 */
	private String content;
	
	/**
	 * The ID of the customization option page.
	 */
	private String customizationPageID;
	
	/**
	 * Default constructor.
	 */
	public SimpleEditorTemplate() {
		/* Do nothing*/
	}
	
	/**
	 * Constructor.
	 * 
	 * @param description Description.
	 * @param extension Extension.
	 * @param content Content.
	 * @param customizationPageID Page ID.
	 */
	public SimpleEditorTemplate(String description, String extension, String content, String customizationPageID) {
		this.description = description;
		this.extension = extension;
		this.customizationPageID = customizationPageID;
		this.content = content;
	}
	
	/**
	 * Constructor.
	 * @param description Description
	 * @param extension Extension.
	 */
	public SimpleEditorTemplate(String description, String extension) {
		this(description, extension, null, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param description Description.
	 * @param extension Extension.
	 * @param content Content.
	 */
	public SimpleEditorTemplate(String description, String extension, String content) {
		this(description, extension, content, null);
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		// Unlike getName, a null description becomes an empty string here.
		return description == null ? "" : description;
	}
	
	@Override
	public String getName() {
		return description;
	}

	/**
	 * @return the extension
	 */
	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public String getSource() {
		return null;
	}
	
	/**
	 * @return the content or null
	 */
	@Override
	public TemplateContentInfo getContentInfo(String docPath) {
		// With null content the result is null rather than an empty info object.
		TemplateContentInfo info = null;
		String tempContent = content;
		if (content != null) {
			// The index is taken before removal, so it marks where the text that followed the
			// marker begins. For example, "<a>${caret}</a>" gives index 3 and content "<a></a>".
			// With no marker the index is -1.
			int caretIndex = tempContent.indexOf("${caret}");
			// Pattern.quote is needed because "$", "{" and "}" are regex metacharacters. Every
			// occurrence is removed, but only the first one's position is reported.
			tempContent = tempContent.replaceAll(Pattern.quote("${caret}"), "");
			info = new TemplateContentInfo(tempContent, caretIndex);
		}
		
		return info;
	}
	
	
	@Override
	public TemplateContentInfo getContentInfo(String fileURL, boolean expandVars)
			throws IOException, CancelledException {
		// expandVars is ignored.
		return getContentInfo(fileURL);
	}
	
	@Override
	public TemplateContentInfo getContentInfo(
	        String fileURL,
	        boolean expandVars,
            boolean expandEntities) throws IOException, CancelledException {
	    // The entities flag is passed into the expandVars slot, but that overload ignores it as
	    // well.
	    return getContentInfo(fileURL, expandEntities);
    }
	
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * @return the caret position in the content
	 */
	@Override
	public int getCaretPosition() {
		// Unlike getContentInfo, this searches the unstripped content and turns a missing marker
		// (-1) into 0.
		int caretIndex = (this.content != null ? content.indexOf("${caret}") : -1);
		return caretIndex != -1 ? caretIndex : 0;
	}

	@Override
	public int getTemplateType() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof SimpleEditorTemplate) {
			SimpleEditorTemplate templateObj = (SimpleEditorTemplate) obj; 
			equals = Equaler.verifyEquals(this.extension, templateObj.extension)
					&& Equaler.verifyEquals(this.content, templateObj.content)
					&& Equaler.verifyEquals(this.description, templateObj.description);
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return description != null ? description.hashCode() : 1;
	}
	
	@Override
	public Object clone() {
		try {
			// This is a shallow copy; every field is a String.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	@Override
	public void checkValid()  throws InvalidPersistentObjException {
		// Content may be null here; only description and extension are required.
		if (description == null 
				|| extension == null) {
			throw new InvalidPersistentObjException("Invalid editor template: " +
					"description " + description + ", extension " + extension + " content " + content);
		}
	}
	
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}

	@Override
	public String getAdditionalInformation() {
		return null;
	}

	@Override
	public boolean isCustomizable() {
		// A template counts as customizable exactly when a page ID was supplied.
		return this.customizationPageID != null;
	}

	@Override
	public String getCustomizePageID() {
		return this.customizationPageID;
	}

	@Override
	public String getLongDescription() {
		return null;
	}

	@Override
	public String getTypeProperty() {
	    return "simple_editor";
	}
	
	@Override
	public String getFilenamePrefix() {
		return null;
	}

	@Override
	public String getFilenameSuffix() {
		return null;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("SimpleEditorTemplate: ")
				.append("description ").append(description)
				.append(", extension ").append(extension)
				.append(" content ").append(content)
				.toString();
	}
}
