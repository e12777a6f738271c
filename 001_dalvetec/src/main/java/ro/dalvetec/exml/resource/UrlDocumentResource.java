package ro.dalvetec.exml.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.options.APIAccessibleOptionTags;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.format.FormattingPreferences;
import ro.dalvetec.io.DocumentWriter;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * A basic document resource loading data from a URL.
 */
public abstract class UrlDocumentResource extends DocumentResource {
	
	/**
	 * <code>keepWhitespace</code> - whether to keep white space when parsing.
	 * <code>validateOnLoad</code> - whether to validate when parsing.
	 * <code>highlightSyntax</code> - whether to highlight syntax when parsing.
	 */
	private boolean keepWhitespace = false;
	private boolean validateOnLoad = true;
	FormattingPreferences indentFormatter;
	private boolean highlightSyntax = true;
	
	/**
	 * Keeps the field defaults: whitespace is not kept, and validation on load and syntax
	 * highlighting are on.
	 */
	public UrlDocumentResource(SyntaxDocumentBase doc, String systemId, String contentType) {
		super(doc, systemId, contentType);
	}
	
    public UrlDocumentResource(String systemId, String contentType,
			boolean keepWhitespace, boolean hightlightSyntax, boolean validateOnLoad) {
		super(null, systemId, contentType);
		this.keepWhitespace = keepWhitespace;
		this.highlightSyntax = hightlightSyntax;
		this.validateOnLoad = validateOnLoad;
	}

	/**
     * Open the reader and load the document.
     */
    @Override
    protected SyntaxDocumentBase loadDocument()
            throws IOException, BadLocationException {
        return parseDocument(  openReader() );
    }

    /**
     * Open a reader on the URL, reformatting the indent unless disabled.
     */
    @Override
    public Reader openReader()
            throws IOException {
        // Built before the try block, so a malformed system id throws MalformedURLException
        // directly, without trying fallbackReader.
        URL docUrl = new URL(systemId);
        Reader reader = null;
        try {
			URLConnection connection = docUrl.openConnection();
			connection.connect();
			InputStream stream = connection.getInputStream();
			// The same headerBytes list is later passed to the encoding detection and the writer
			// in writeTo.
			reader = EncodingDetector.getInstance().createReader(
			        stream,
			        URLUtil.getDescription(docUrl),
			        ApplicationContext.getInstance().getEncodingChooser(),
			        EncodingDetector.getInstance().getJavaEncodingFromContentType(
			                contentType),
			                headerBytes);

			// Reformat the indent unless disabled.
			if(!noIndent)
			{
				int indentMode = Options.getInstance().getIntegerProperty(APIAccessibleOptionTags.EDITOR_INDENT_SIZE);
				int lineWidth = Options.getInstance().getIntegerProperty(APIAccessibleOptionTags.EDITOR_LINE_WIDTH);
				// Remembered so that writeTo can reuse its line separator. It stays null if no
				// reader was ever formatted.
				indentFormatter = new FormattingPreferences();
				reader = indentFormatter.format(reader, indentMode, lineWidth);
			}
        }
        catch(IOException e) {
            // Any read failure falls back to this reader. The original exception is rethrown only
            // when no fallback reader exists.
            reader = fallbackReader();
            if(reader == null) {
                throw e;
            }
        }
        // The caller owns the returned reader and must close it.
        return reader;
    }

    /**
     * A reader to fall back on when the URL cannot be read. Returns null by default.
     */
	protected Reader fallbackReader() {
		return null;
	}

	/**
     * Parse the document obtained from the reader.
     */
	protected SyntaxDocumentBase parseDocument(Reader reader) 
			throws IOException, BadLocationException {
		TokenMarker marker = null;
		// With highlighting off, the document is built with a null marker.
		if (highlightSyntax) {
			marker = TokenMarkerFactory.newTokenMarker(contentType);
		}
		SyntaxDocumentBase document = new TokenMarkedDocument(marker, keepWhitespace, validateOnLoad);
       if (document instanceof EditorDocument) {
            ((EditorDocument)document).load(reader);
        } else {
            String text = IOUtil.read(new BufferedReader(reader)).toString();
            document.insertString(0, text, null);
        }
		return document;

	}

	/**
     * Write the document to the location URL.
     */    
    @Override
    protected final void writeTo(String location)
    		throws MalformedURLException, JavaMappingEncodingException, IOException, BadLocationException {
    	URL url = new URL(location);
    	// The encoding is worked out before the target stream is opened, so a failure here leaves
    	// the target untouched.
    	String encoding = EncodingDetector.getInstance().getJavaEncodingFromHeader(new DocumentReader (getDocument()), headerBytes);

    	OutputStream stream = URLUtil.openOutputStream(url);
    	String lineSep = null;
    	// Without a formatted read, the line separator passed on stays null.
    	if(indentFormatter != null){
    		lineSep = indentFormatter.getLineSeparator();
    	}
    	// Use the document original header bytes to write the file encoding.
    	DocumentWriter.writeDocumentToStream(stream, getDocument(), headerBytes, encoding, contentType, lineSep);
    }
}
