package ro.dalvetec.componentscollector.schematron;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/**
 * The parser for a Schematron document that is parsed from the text of the editor.
 */
public class SchematronDocumentParser extends SchematronSchemaParser {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG5 = LoggerFactory.getLogger(SchematronDocumentParser.class.getName());

  /**
   * The document that is being parsed.
   */
  private SyntaxDocumentBase document;
  
  /**
   * The URL.
   */
  private URL url;

  /**
   * Constructor.
   */
  public SchematronDocumentParser(SyntaxDocumentBase document, URL editorLocation, ValidationState state) {
    // The editor location serves as the schema URL and as the system ID of the parsed text.
    super(editorLocation, state);
    this.document = document;
    url = editorLocation;
  }
  

  
  /**
   * Parses the document.
   */
  @Override
  protected void parseDocument() throws ComponentParseException {
    // Reads the editor's in-memory document instead of the file, so unsaved edits are collected.
    OutlineSaxReader xmlReader = new OutlineSaxReader(document, url.toString());
    xmlReader.setContentHandler(this);
    try {
      // Registering this handler as lexical handler routes CDATA callbacks to it.
      xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
      xmlReader.parseDocument();
    } catch (ComponentParseException ce) {
      throw ce;
    } catch (SAXException e) {
			if(LOG5.isDebugEnabled()) {
				LOG5.info(e.getMessage(), e);
			}
    } catch (Throwable ee) {
			LOG5.warn(ee.getMessage(), ee);
    }
  }

	/* (non-Javadoc)
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getSystemURL()
	 */
	@Override
	public URL getSystemURL() {
		return url;
	}
}
