package ro.dalvetec.exml.resource;

import java.io.IOException;

import javax.swing.text.BadLocationException;

/**
 * Document resource loaded from a URL which saves the document
 * back into its original location.
 */
public class SAUrlDocumentResource extends UrlDocumentResource {

	/**
	 * Constructor of the resource.
	 */
	public SAUrlDocumentResource(String systemId, String contentType, boolean isKeepWhitespace,
			boolean hightlightSyntax, boolean validateOnLoad) {
		super(systemId, contentType, isKeepWhitespace, hightlightSyntax, validateOnLoad);
	}
	
	/**
	 * Constructor of the resource.
	 */
	public SAUrlDocumentResource(String systemId, String contentType, boolean isKeepWhitespace,
			boolean validateOnLoad) {
		// Same as the five-argument form, with syntax highlighting turned on.
		super(systemId, contentType, isKeepWhitespace, true, validateOnLoad);
	}

	/**
	 * Write the document into the original location.
	 */
	@Override
	public void saveDocument(boolean limited) throws IOException, BadLocationException {
		// The limited flag is ignored. Every save writes the whole document back to the system id
		// it was loaded from.
		writeTo(systemId);
	}

	/**
	 * Begin the edit document.
	 */
	@Override
	public void beginEdit() {
	}

	/**
	 * End the edit document.
	 */
	@Override
	public void endEdit() {
	}

	/**
	 * Descriptive information for the resource.
	 */
	@Override
	public String toString() {
		return "SAURLDocumentResource - " + systemId;
	}
}
