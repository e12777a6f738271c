/*
 * Wraps a non-validating XMLReader from ParserCreator.newXRNoValid and forwards every feature,
 * property, handler getter and setter to it unchanged, except that a null entity resolver is
 * dropped. Parsing an InputSource takes one of two routes, chosen by the sandboxed flag. Normally
 * it goes through SecureXMLReader.parse, which may apply secure-processing settings before
 * parsing. Once setXSLTUsage(false) has been called, the delegate parses inside nested Sandbox
 * calls instead. Parsing by system ID ignores the flag and always uses SecureXMLReader, and the
 * flag must be set before a parse for that call to use it.
 */
package ro.dalvetec.xml.parser;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.security.Sandbox;

/**
 * An XML reader to be used when we want the catalog resolver to be used.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CatalogEnabledXMLReader implements XMLReader {
  /**
   * Delegate XML reader.
   */
  private XMLReader delegate;
  /**
   * Running in sandbox mode.
   */
  private boolean sandboxed = false;
  
  /**
   * Constructor.
   */
  public CatalogEnabledXMLReader() {
    // Passes a null cache to the factory; what newXRNoValid does with null is decided there.
    this(null);
  }

  /**
   * Constructor.
   * 
   * @param cache The parser cache.
   */
  public CatalogEnabledXMLReader(ParserCache cache) {
    // The delegate is created once here and never replaced, so handlers and features set on this
    // wrapper stay on it for the reader's whole life.
    this.delegate = ParserCreator.newXRNoValid(cache);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
   */
  @Override
  public boolean getFeature(String arg0) throws SAXNotRecognizedException, SAXNotSupportedException {
    return delegate.getFeature(arg0);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
   */
  @Override
  public void setFeature(String arg0, boolean arg1) throws SAXNotRecognizedException, SAXNotSupportedException {
    delegate.setFeature(arg0, arg1);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
   */
  @Override
  public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
    return delegate.getProperty(name);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
    delegate.setProperty(name, value);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
   */
  @Override
  public void setEntityResolver(EntityResolver resolver) {
    if (resolver != null) {
      // Null resolvers are ignored, the current one is kept.
      delegate.setEntityResolver(resolver);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getEntityResolver()
   */
  @Override
  public EntityResolver getEntityResolver() {
    return delegate.getEntityResolver();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
   */
  @Override
  public void setDTDHandler(DTDHandler arg0) {
    delegate.setDTDHandler(arg0);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getDTDHandler()
   */
  @Override
  public DTDHandler getDTDHandler() {
    return delegate.getDTDHandler();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
   */
  @Override
  public void setContentHandler(ContentHandler arg0) {
    delegate.setContentHandler(arg0);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getContentHandler()
   */
  @Override
  public ContentHandler getContentHandler() {
    return delegate.getContentHandler();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
   */
  @Override
  public void setErrorHandler(ErrorHandler arg0) {
    delegate.setErrorHandler(arg0);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#getErrorHandler()
   */
  @Override
  public ErrorHandler getErrorHandler() {
    return delegate.getErrorHandler();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
   */
    @Override
    public void parse(final InputSource source) throws IOException, SAXException {
        // Sandboxed parsing calls delegate.parse directly, without the SecureXMLReader step used
        // in the other branch.
        if(sandboxed) {
            // The internal XMLReader receives the params for the parse method
            try {
                // The parse runs innermost: runWithConnectConfirmation, given a null first
                // argument, runs an action that in turn calls runWithAllPerms; source is final so
                // both anonymous actions can capture it.
                Sandbox.runWithConnectConfirmation(null, new PrivilegedExceptionAction<Object>() {
                    @Override
                    public Object run() throws Exception {
                        Sandbox.runWithAllPerms(new PrivilegedExceptionAction<Object>() {
                            @Override
                            public Object run() throws Exception {
                                delegate.parse(source);
                                return null;
                            }
                        });
                        return null;
                    }
                });
            } catch (PrivilegedActionException e) {
                // Checked exceptions thrown inside the actions arrive wrapped; unwrapping them and
                // rethrowing IOException and SAXException by their own types lets callers handle
                // them just as on the unsandboxed route.
                Exception exe = e.getException();
                if (exe instanceof IOException) {
                    throw (IOException)exe;
                } else if (exe instanceof SAXException) {
                    throw (SAXException)exe;
                } else if(exe instanceof StoppedByUserRuntimeException) {
                    // A user stop is rethrown here when it arrives wrapped, and by the catch below
                    // when it escapes unwrapped, so cancelling a parse propagates in both cases.
                    throw (StoppedByUserRuntimeException)exe;
                } else {
                    // Any other wrapped exception is only printed to standard error; parse then
                    // returns normally as if it had finished.
                    e.printStackTrace();
                }
            } catch(StoppedByUserRuntimeException ex) {
                throw ex;
            } catch (Exception e) {
                // Other unchecked exceptions that escape the Sandbox calls are likewise printed
                // and not rethrown.
                e.printStackTrace();
            } 
        } else {
            // SecureXMLReader.parse first calls secureReader, which sets FEATURE_SECURE_PROCESSING
            // and a Xerces security manager only when the enable.secure.processing option is on,
            // and then parses.
            SecureXMLReader.parse(delegate, source);
        }
    }

  /* (non-Javadoc)
   * @see org.xml.sax.XMLReader#parse(java.lang.String)
   */
  @Override
  public void parse(String systemId) throws IOException, SAXException {
    SecureXMLReader.parse(delegate, systemId);
  }
  
  /**
   * Set XSLT transf mode.
   * 
   * @param xsltTransfMode The XSLT transformation mode.
   */
  public void setXSLTUsage(boolean xsltTransfMode) {
    // The flag is the inverse of the argument: setXSLTUsage(true) leaves parse on the
    // SecureXMLReader route, while setXSLTUsage(false) switches it to the sandboxed route.
    sandboxed = !xsltTransfMode;
  }
}
