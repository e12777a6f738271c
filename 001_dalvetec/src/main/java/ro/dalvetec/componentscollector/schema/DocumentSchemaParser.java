package ro.dalvetec.componentscollector.schema;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/*
 * Collects components from the XML schemas referenced by the current document.
 */
public class DocumentSchemaParser extends SchemaCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger4 = LoggerFactory.getLogger(DocumentSchemaParser.class.getName());
  
  /**
   * The document where to look for the definition/references of namespaces to XMLSchemas.
   */
  private SyntaxDocumentBase document;

  /**
   * This is the same URL passed to the superclass, and it is used as the system ID when parsing.
   */
  private URL url;

  /**
   * Constructor.
   */
	public DocumentSchemaParser(SyntaxDocumentBase document, URL systemURL, String targetNamespace,
	    ValidationState validationState, boolean ignoreSchemaLoadingErrors) {
		super(systemURL, targetNamespace, validationState, ignoreSchemaLoadingErrors);
		this.document = document;
		this.url = systemURL;
	}
	
  /**
   * @see ro.dalvetec.componentscollector.schema.SchemaCollector#parseDocument()
   */
  @Override
  protected void parseDocument() throws ComponentParseException {
    // Parse the document with a SAX stream parser, so to collect the information about schemas.
		OutlineSaxReader parser = new OutlineSaxReader(document, url.toString(), true);
		// This collector receives both content and lexical events, so comments in the schemas
		// reach it.
		parser.setContentHandler(this);
		try {
			// For getting the comments from schemas.
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			parser.parseDocument();
		} catch (ComponentParseException parseEx) {
      // Component parse failures reach the caller. Other SAX errors are logged only in debug mode,
      // and any other Throwable is logged as a warning, so parsing ends without an exception.
      throw parseEx;
    } catch (SAXException e) {
		  // SAX exceptions are only logged in debug mode.
		  if (logger4.isDebugEnabled()) {
		    logger4.info(e.getMessage(), e);
		  }
		} catch (Throwable e) {
      logger4.warn(e.getMessage(), e);
    }
  }
    
	/**
   * @see ro.dalvetec.componentscollector.schema.SchemaCollector#getSystemURL()
   */
  @Override
  public URL getSystemURL() {
    return url;
  }

}
