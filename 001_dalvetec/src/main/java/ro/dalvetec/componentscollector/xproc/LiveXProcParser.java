package ro.dalvetec.componentscollector.xproc;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.OutlineSaxReader;

/**
 * XProc parser live version.
 */
public class LiveXProcParser extends XProcParser {

  /**Logger for logging.*/
  private static final Logger LOG4 = LoggerFactory.getLogger(LiveXProcParser.class.getName());
  
  /** The live document. */
  private SyntaxDocumentBase liveDocument;
  /**  The location of live document. */
  private URL location;
  
  /**
   * Constructor.
   * 
   * @param liveDocument Live document.
   * @param location location of the document.
   * @param local Public or local. 
   */
  public LiveXProcParser(SyntaxDocumentBase liveDocument, URL location, ValidationState vscache, boolean local) {
    super(location, vscache, local);
    this.liveDocument = liveDocument;
    this.location = location;
  }
  
  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler.parseDocument()
   */
  @Override
  protected void parseDocument() throws ComponentParseException {
    // Parse only if the model exists.
    if (liveDocument != null && liveDocument.getLiveTreeModel() != null) {
      // Without a live tree model nothing is read and the document gets no components.
      OutlineSaxReader outlineSaxReader = new OutlineSaxReader(liveDocument,
          location.toString(), false, true);
      outlineSaxReader.setContentHandler(this);
      try {
        // Also registered as lexical handler so comment and similar events reach this parser.
        outlineSaxReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        outlineSaxReader.parseDocument();
      } catch (ComponentParseException pe) {
        // Parse failures reach the caller. SAX errors are only logged, at info level and only when
        // debug is enabled, and any other Throwable is logged as a warning and swallowed.
        throw pe;
      } catch (SAXException e) {
        // Ignore exceptions. This might throw a false invalid line exception
        if (LOG4.isDebugEnabled()) {
          LOG4.info(e.toString(), e);
        }
      } catch (Throwable e) {
        // Snap: ignore exceptions
        LOG4.warn(e.toString(), e);
      }
    }
  }

  /**
   * Keeps imports resolved relative to the editor location.
   */
  @Override
  public URL getSystemURL() {
    return location;
  }
  
  
}
