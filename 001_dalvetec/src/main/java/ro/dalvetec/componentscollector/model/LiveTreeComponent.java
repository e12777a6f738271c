package ro.dalvetec.componentscollector.model;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/**
 * <p>Extension of {@link XslComponentParser}. A component parser that reads
 * the live tree of the document through an {@link OutlineSaxReader}.</p>
 *
 *
 */
public class LiveTreeComponent extends XslComponentParser {

	/**
	 * Logger for logging data.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(LiveTreeComponent.class.getName());

	/**
	 * Document.
	 */
	private SyntaxDocumentBase document;
	/**
	 * The URL of the document.
	 */
	private URL url;

	/**
	 * Constructor.
	 * 
	 * @param doc Document interface.
	 * @param url The URL of the document.
	 * @param caller The validation caller.
	 * @param isCallerInClasspath Flag passed to the parser.
	 */
	public LiveTreeComponent(SyntaxDocumentBase doc, URL url, ValidationState caller,
			boolean isCallerInClasspath) {
		super(url, caller, isCallerInClasspath);
		this.document = doc;
		this.url = url;
	}
	
	/**
	 * Parses the document
	 * 
	 * @throws ComponentParseException 
	 */
	@Override
	protected void parseDocument() throws ComponentParseException {
	  // Without a document or a live tree model nothing is read, and the component document stays
	  // empty.
	  if (document != null && document.getLiveTreeModel() != null) {
      // The reader streams the editor's in-memory tree to this handler instead of reading the file
      // at url.
      OutlineSaxReader reader = new OutlineSaxReader(document, 
          url.toString(), false, true);
      reader.setContentHandler(this);
      
      try {
  	    // Registering as lexical handler makes comments reach the parser, which attaches them as
  	    // annotations to the next component.
  	    reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        
        reader.parseDocument();
      } catch (ComponentParseException cpe) {
        throw cpe;
      } catch (SAXException e) {
        if(LOG.isDebugEnabled()){
          LOG.info(e.getMessage(), e);
        }
      } catch (Throwable t) {
        LOG.warn(t.getMessage(), t);
      }
	  }
	}
	
	/**
	 * Returns the URL of the document.
	 * 
	 * @return The document URL.
	 */
	@Override
	public URL getSystemURL(){
		return url;
	}

}
