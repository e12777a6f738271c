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

import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileProvider;
import org.apache.tools.ant.types.resources.URLProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Resolves input files or documents to parser input references.
 *
 */
public class AntParserInputResolver {
  private static final Logger logger = LoggerFactory.getLogger(AntParserInputResolver.class.getName());

  /**
   * An URIResolver that can be used to provide
   * the input document.
   */
  private final URIResolver uriResolver;

  /**
   * Constructor
   * @param uriResolver
   */
  public AntParserInputResolver(URIResolver uriResolver) {
    this.uriResolver = uriResolver;
  }

  /**
   * Extracts the parser input spec from the given data.
   * We support 3 types of objects:
   * A File, an Resource (Ant built-in extension) or an URL.
   * Otherwise, returns null.
   *
   * @param source
   */
  public AntParserInput resolveInput(Object source) throws Exception {
    AntParserInput parserInput = null;
    // An input that is already resolved passes through unchanged, so resolving twice is harmless.
    if (source instanceof AntParserInput) {
      parserInput = (AntParserInput)source;
    } else if (source instanceof File) {
      File file = (File)source;
      parserInput = getParserInput(file);
    } else if (source instanceof URL) {
      URL url = (URL)source;
      parserInput = getParserInput(url);
    } else if (source instanceof Resource) {
      Resource r = (Resource)source;

      // A file view is preferred over a URL view, so a resource that offers both is read from the
      // local file.
      FileProvider fp =  (FileProvider) r.as(FileProvider.class);
      if (fp != null) {
        parserInput = getParserInput(fp.getFile());
      } else {
        URLProvider up = (URLProvider) r.as(URLProvider.class);
        if (up != null) {
          parserInput = getParserInput(up.getURL());
        }
      }
    }
    // Unsupported types, null, and resources with neither a file nor a URL view all yield null.
    return parserInput;
  }


  /**
   * Get the parser input associated with the URL.
   * First we try to get the reader using the resolver.
   * If no result, we try to get it directly from the URL.
   *
   * @param url
   * @return The parser input.
   */
  private AntParserInput getParserInput(URL url) throws IOException {
    AntParserInput parserInput = null;
    if (url != null) {
      // The external form is both the key handed to the resolver and the system ID kept on the
      // result, so later relative references resolve against it.
      String systemID = url.toExternalForm();

      Reader reader = resolveSystemID(systemID);
      if (reader == null) {
        // The stream is decoded with the platform default charset; the caller owns the reader and
        // must close it.
        reader = new InputStreamReader(url.openStream());
      }
      parserInput = new AntParserInput(reader, systemID);
    }
    return parserInput;
  }

  /**
   * Get the parser input associated with the file.
   * First we try to get the reader using the resolver.
   * If no result then we try to get it from the file location.
   *
   * @param file
   * @return The parser input.
   */
  private AntParserInput getParserInput(File file) throws IOException {
    AntParserInput parserInput = null;
    if (file != null) {
      // The ASCII form of the file URI is used so the resolver gets the same kind of key as for
      // URL inputs.
      String systemID = file.toURI().toASCIIString();
      Reader reader = resolveSystemID(systemID);
      if (reader == null) {
        // Like the URL branch, this reads with the platform default charset.
        reader = new FileReader(file);
      }

      parserInput = new AntParserInput(reader, systemID);
    }
    return parserInput;
  }

  /**
   * Resolve the new document reference for the given URL.
   * We assume that the given URL is an external entity reference
   * and we use the resolver (if available) to provide
   * a matching input source.
   *
   * @param url
   * @return -
   */
  private Reader resolveSystemID(String url) {
    Reader reader = null;

    if (uriResolver != null) {
      try {
        // A null base is passed, so the resolver must match the absolute system ID on its own.
        Source source = uriResolver.resolve(url, null);
        if (source instanceof SAXSource) {
          SAXSource saxSource = (SAXSource)source;
          InputSource inputSource = saxSource.getInputSource();
          if (inputSource != null) {
            // Only a character stream is taken; an input source that carries just a byte stream or
            // a system ID still yields null and falls back to direct reading.
            reader = inputSource.getCharacterStream();
          }
        } else {
          // A null result from the resolver also lands here and is logged as a warning.
          logger.warn("Not a SAXSource or null --> Source = " + source);
        }
      }
      catch(TransformerException e) {
        // Resolver failures are not fatal; the caller falls back to opening the location directly.
        if (logger.isDebugEnabled()) {
          logger.debug(String.valueOf(e), e);
        }
      }
    }
    return reader;
  }
}
