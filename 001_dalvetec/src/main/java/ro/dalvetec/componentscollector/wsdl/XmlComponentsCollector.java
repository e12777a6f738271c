package ro.dalvetec.componentscollector.wsdl;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/**
 * Generic collector for XML components.
 */
public class XmlComponentsCollector extends ComponentsSAXHandlerBase {

	/**
	 * Logging facility.
	 */
  private static final Logger logger = LoggerFactory.getLogger(XmlComponentsCollector.class.getName());

  /**
   * Document that holds the resources to collect components from
   */
  private SyntaxDocumentBase resourceDocument;

  /**
   * The system URL of this collector.
   */
  private URL systemURL;

	/**
	 * Constructor.
	 *
	 * @param resourceDocument Document to collect components from
	 * @param resourceUrl The URL of the file from where the components are collected.
	 * @param validationState The validation context.
	 */
  public XmlComponentsCollector(SyntaxDocumentBase resourceDocument, URL resourceUrl, ValidationState validationState) {
		super(resourceUrl, validationState);
    this.resourceDocument = resourceDocument;
    // Kept here so getSystemURL reports the URL this collector was created with.
    this.systemURL = resourceUrl;
	}

	@Override
	protected void parseResource() throws ComponentParseException {
	  OutlineSaxReader reader = new OutlineSaxReader(resourceDocument, systemURL.toString());
		reader.setContentHandler(this);
		try {
			// Registering this handler as the SAX lexical handler lets it also receive comment and
			// CDATA events.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler",this);
			  reader.parseDocument();
		} catch(ComponentParseException e) {
			// Rethrown so that ComponentsCollector drops this resource.
			throw e;
		} catch(SAXException e) {
			// SAX errors are logged only when debug is enabled. The parse then returns normally
			// with whatever was collected before the error.
			if (logger.isDebugEnabled()) {
        logger.info(e.getMessage(), e);
			}
		} catch(Throwable e) {
		  // Any other failure is only logged.
		  logger.warn(e.getMessage(), e);
		}
	}

	@Override
	public URL getSystemURL() {
	  return systemURL;
	}
}
