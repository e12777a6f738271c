package ro.dalvetec.exml.editor.results;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.dom.util.SAXDocumentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.io.IOStreamUtil;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * It parses a SVG document and returns the resulting SVGDocument object.
 * 
 */
public final class SvgDocumentLoader {

  /**
   * The Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SvgDocumentLoader.class
      .getName());

  /**
   * Private constructor to prevent instantiation.
   */
  private SvgDocumentLoader() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Parse a SVG document from an input source.
   * 
   * @param source The input.
   * @return The SVG document.
   * @throws IOException 
   */
  public static SVGDocument parseSvg(InputSource source) throws IOException {
    // Non-validating Batik factory on Xerces. Entities resolve through the catalog resolver, so
    // DTD and entity references follow catalog mappings.
    SAXDocumentFactory documentFactory = new SAXSVGDocumentFactory(
        "org.apache.xerces.parsers.SAXParser", false) {

      /**
       * @see org.apache.batik.dom.util.SAXDocumentFactory#resolveEntity(java.lang.String, java.lang.String)
       */
      @Override
      public InputSource resolveEntity(
          String publicId,
          String systemId)
          throws SAXException {
        return CatalogResolverFactory.getEntityResolver().resolveEntity(publicId, systemId);
      }
    };

    SVGDocument document = null;
    // The context class loader is swapped for the parse and restored in finally, even when parsing
    // fails.
    ClassLoader initialContext = ClassLoaderUtil.installContextClassLoader();
    try {
      // A character stream takes precedence over a byte stream when both are set.
      if (source.getCharacterStream() != null) {
        document = (SVGDocument) documentFactory.createDocument(
            source.getSystemId(),
            source.getCharacterStream());
      } else {
        document = (SVGDocument) documentFactory.createDocument(
            source.getSystemId(),
            source.getByteStream());
      }
    } catch (RuntimeException e) {
      // Runtime failures are wrapped so callers only need to handle IOException.
      throw  new IOException(e.getMessage(), e);
    } catch (IOException e) {
      // A namespace mismatch is rewrapped with a message saying the document is not SVG, keeping
      // the original as the cause.
      if(e.getMessage() != null && e.getMessage().contains("Root element namespace does not match that requested")){
        String nm = "The provided document is not SVG.\nReason: " + e.getMessage();
        e = new IOException(nm, e);
      }
      throw e;
    } finally {
      ClassLoaderUtil.uninstallContextClassLoader(initialContext);
    }
    return document;
  }

  /**
   * Parse a SVG document from a location.
   * 
   * @param zipUrl The location of the document.
   * 
   * @return The SVG document.
   * 
   * @throws IOException 
   */
  private static SVGDocument parseSvgFromUrl(URL zipUrl) throws IOException {
    // Tries plain SVG first, then gzipped SVG. Each attempt opens its own stream from the URL.
    IOException initialError = null;
    SVGDocument document = null;

    // First we try a plain SVG document
    InputStream zipUrlStream = zipUrl.openStream();
    InputSource source = new InputSource(zipUrlStream);
    source.setSystemId(zipUrl.toString());
    try {
      document = parseSvg(source);
    } catch (IOException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("First failure " + e, e);
      }

      initialError = e;
    } finally {
      IOStreamUtil.closeQuietly(zipUrlStream);
    }

    // If it fails we try a gzipped SVG document
    if (initialError != null) {
      try {
        zipUrlStream = zipUrl.openStream();
        GZIPInputStream gZipStream = new GZIPInputStream(zipUrlStream);
        try {
          source = new InputSource(gZipStream);
          source.setSystemId(zipUrl.toString());
          document = parseSvg(source);
        } finally {
          IOStreamUtil.closeQuietly(gZipStream);
        }
      } catch (IOException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Second failure " + initialError, initialError);
        }

        String message = e.getMessage();
        // A gzip error mentioning "not" and "gzip", such as "Not in GZIP format", means the input
        // was never gzipped, so the plain-parse error is the more useful one to rethrow.
        if (message != null
            && message.toLowerCase().indexOf("not") != -1
            && message.toLowerCase().indexOf("gzip") != -1) {
          throw initialError;
        }
        throw e;
      } finally {
        IOStreamUtil.closeQuietly(zipUrlStream);
      }
    }
    return document;
  }

  /**
   * Loads the SVG document.
   * 
   * @param url The SVG URL location.
   * @param svgContent The SVG content. In certain cases the content is already available
   *
   * @return The SVGDocument object containing the SVG nodes structure.
   * 
   * @throws IOException
   */
  public static SVGDocument loadSvg(String url, String svgContent) throws IOException {
    SVGDocument document = null;
    // Drops "zip" and prefixes "jar": "zip:file:/a.zip!/b.svg" becomes "jar:file:/a.zip!/b.svg",
    // which java.net.URL can open.
    if (url != null && url.startsWith("zip:file:")) {
      url =  "jar" + url.substring(3);
    }
    
    // Given content wins over the URL, which then serves only as the system ID. If both are null
    // the result is null.
    if (svgContent != null) {
      InputSource source = new InputSource(new StringReader(svgContent));
      source.setSystemId(url);
      document = parseSvg(source);
    } else if (url != null) {
      InputSource source = new InputSource(url);
      // The editor resolver may supply the content as a reader. Without one, the URL is read
      // directly with the gzip fallback.
      if (CatalogResolverFactory.getEditorResolver() != null) {
        source.setCharacterStream(CatalogResolverFactory.getEditorResolver()
            .openReader(new URL(url)));
      }
      if (source.getCharacterStream() != null) {
        document = parseSvg(source);
      } else {
        document = parseSvgFromUrl(new URL(url));
      }
    }
    return document;
  }
}
