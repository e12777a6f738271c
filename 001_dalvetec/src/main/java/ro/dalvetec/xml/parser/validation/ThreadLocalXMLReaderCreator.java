package ro.dalvetec.xml.parser.validation;

import com.thaiopensource.xml.sax.XMLReaderCreator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.exml.validate.scanners.ReaderAwareErrorHandler;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * An XMLReaderCreator that takes advantage of ThreadLocal to store
 * the ParserCache to use when creating the parser.  It also installs
 * an ErrorHandler.
 *
 */
public class ThreadLocalXMLReaderCreator implements XMLReaderCreator {
  /**
   * The parser cache of each thread.
   */
  private ThreadLocal<ParserCache> readerContext = new ThreadLocal<ParserCache>();

  /**
   * Errors and warnings interceptor.
   */
  private final ErrorHandler errorHandler;

  /**
   * 
   * @param errorHandler The Jing parser error handler that will receive 
   *  any errors or warnings in the schema.
   */
  public ThreadLocalXMLReaderCreator(ErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }
  
  /**
   * Set the reader context for the current reading thread.
   * 
   * @param parserContext The parser context to use.
   */
  public void setReaderContext(ParserCache parserContext) {
    // Affects only the calling thread. A thread that never calls this gets null from
    // readerContext.get(), and that null goes to ParserCreator.newXRNoValid.
    this.readerContext.set(parserContext);
  }
  
  /**
   * @see com.thaiopensource.xml.sax.XMLReaderCreator#createXMLReader()
   */
  public XMLReader createXMLReader() throws SAXException {
    XMLReader xr = ParserCreator.newXRNoValid(readerContext.get());
    if(errorHandler != null) {
      // Every reader from this creator shares one handler. A ReaderAwareErrorHandler is re-pointed
      // each time, so it always refers to the most recently created reader.
      xr.setErrorHandler(errorHandler);
      if(errorHandler instanceof ReaderAwareErrorHandler) {
        ((ReaderAwareErrorHandler)errorHandler).setXMLReader(xr);
      }
    }
    return xr;
  }
}
