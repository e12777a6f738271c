package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileProvider;
import org.apache.tools.ant.types.resources.URLProvider;
import org.xml.sax.InputSource;

/**
 * Resolves the parser input for an ANT build file source.
 */
public class AntParserInputResolver {
  private static final Logger logger = Logger.getLogger(AntParserInputResolver.class.getName());

  /**
   * URI resolver to use to resolve entities.
   */
  private final URIResolver uriResolver;

  
  /**
   * Constructor.
   * 
   * @param uriResolver the URI resolver to use to resolve entities.
   */
  public AntParserInputResolver(final URIResolver uriResolver) {
    this.uriResolver = uriResolver;
  }
  
  /**
   * Creates the parser input for the specified source. Supported sources are
   * an AntParserInput, a File, a URL or a Resource providing a file or a URL.
   * 
   * @param xmlSource the XML source.
   * 
   * @return the parser input for the specified source or null.
   * 
   * @throws Exception
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_DEFAULT_ENCODING")
  public AntParserInput resolveInput(final Object xmlSource) throws Exception
  {
    // Stays null when the source is of none of the supported kinds, or is a Resource that provides
    // neither a file nor a URL.
    AntParserInput parserInput = null;
    
    if (xmlSource instanceof AntParserInput) {
      parserInput = (AntParserInput) xmlSource;
    } 
    else 
    if (xmlSource instanceof File) {
      parserInput = getParserInput((File) xmlSource);
    }
    else 
    if (xmlSource instanceof URL) {
      parserInput = getParserInput((URL) xmlSource);
    }
    else 
    if (xmlSource instanceof Resource) 
    {
      // A file provider is preferred over a URL provider, so a resource offering both is read
      // through the file path.
      FileProvider fp =
          (FileProvider) ((Resource) xmlSource).as(FileProvider.class);
      if (fp != null) {
        parserInput = getParserInput(fp.getFile());
      }
      else {
        URLProvider up =
            (URLProvider) ((Resource) xmlSource).as(URLProvider.class);
        if (up != null) {
          parserInput = getParserInput(up.getURL());
        }
      }
    }
    
    return parserInput;
  }
  
  /**
   * Creates the parser input for the specified URL.
   * 
   * @param url the url.
   * 
   * @return the parser input for the URL or null if the URL is null.
   * 
   * @throws IOException
   */
  private AntParserInput getParserInput(final URL url)
                                           throws IOException
  {
    if (url != null) {
      String systemID = url.toExternalForm();
      // The resolver gets first chance so a mapped or cached copy can replace the network read;
      // the URL is opened directly only when it yields no reader.
      Reader reader = resolveSystemID(systemID);
      if (reader == null) {
        // Uses the platform default encoding, which is why the DM_DEFAULT_ENCODING warning is
        // suppressed on resolveInput.
        reader = new InputStreamReader(url.openStream());
      }
      return new AntParserInput(reader, systemID);
    }
    return null;
  }
  
  /**
   * Creates the parser input for the specified file.
   * 
   * @param file the file.
   * 
   * @return the parser input for the file or null if the file is null.
   * 
   * @throws IOException
   */
  private AntParserInput getParserInput(final File file)
                                        throws IOException
  {
    if (file != null) {
      // Uses the ASCII form of the URI so non-ASCII path characters are percent-encoded, for
      // example "a b.xml" becomes "a%20b.xml".
      String systemID = file.toURI().toASCIIString();
      Reader reader = resolveSystemID(systemID);
      if (reader == null) {
        // Reads with the platform default charset, like the URL branch.
        reader = new FileReader(file);
      }
      return new AntParserInput(reader, systemID);
    }
    return null;
  }
  
  /**
   * Resolves an entity with the corresponding resolver.
   * @param systemID the system ID of the entity.
   * @return the reader associated with the entity resolved or null.
   */
  private Reader resolveSystemID(final String systemID) 
  {
    Reader reader = null;
    if (uriResolver != null) {
      try {
        // A null base is passed, so the system ID must already be absolute.
        Source source = uriResolver.resolve(systemID, null);
        if (source instanceof SAXSource) {
          SAXSource saxSource = (SAXSource) source;
          InputSource inputSource = saxSource.getInputSource();
          if (inputSource != null) {
            // Only a character stream is taken; a SAXSource whose input source carries just a byte
            // stream or system ID yields null, and the caller then opens the input itself.
            reader = inputSource.getCharacterStream();
          }
        }
        else {
          // Also reached when the resolver returns null, which is the usual "not handled" answer,
          // so this warning can appear for ordinary unmapped IDs.
          logger.warn("Not a SAXSource or null --> Source = " + source);
        }
      } catch (TransformerException e) {
        // Resolution failures are not fatal; the caller falls back to reading the original
        // location.
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
      }
    }
    return reader;
  }
}
