package ro.dalvetec.componentscollector.ant;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/**
 * Parser for an unsaved edited ant file. The parse gets its information not from the file, but from the representation i memory.
 */
public class DocumentAntParser extends AntParser {
	
	/**
	 * Logger
	 */
	private static final Logger LOG2 = LoggerFactory.getLogger(DocumentAntParser.class.getName());
	/**
	 * The document to parse.
	 */
	private SyntaxDocumentBase document;
	/**
	 * URL of the document.
	 */
	private URL url;
	
	/**
	 * Creates a DocumentAntParser to parse the document at the <code>url</code>.
	 * 
	 * @param document The document to be parsed.
	 * @param url The URL of the document it is assumed, the content of the document is unsaved. Its content is not at this url.
	 * @param validationState The validation state of the document being parsed.
	 */
	public DocumentAntParser(final SyntaxDocumentBase document, final URL url, final ValidationState validationState) {
		super(url, validationState);
		this.document = document;
		this.url = url;
	}

	
	/**
	 * Parses the document, analyzes it for ANT components.
	 * @throws ComponentParseException
	 */
	@Override
	protected void parseDocument() throws ComponentParseException {
		// The reader takes its content from the in-memory document. The URL string only identifies
		// it, because the unsaved edits are not at that location.
		OutlineSaxReader reader = new OutlineSaxReader(document, url.toString());
		reader.setContentHandler(this);
		try {
			// Registers this handler for the standard SAX lexical events as well as content
			// events.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			reader.parseDocument();
		} catch (ComponentParseException e) {
			throw e;
		} catch (SAXException e) {
			if (LOG2.isDebugEnabled()) {
				LOG2.info(e.toString(), e);
			}
		} catch (Throwable e) {
			LOG2.warn(e.toString(), e);
		}
	}

	/**
	 * Components are reported against the editor's URL even though the parsed text comes from
	 * memory.
	 */
	@Override
	public URL getSystemURL() {
		return url;
	}

}
