package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ro.dalvetec.basic.io.NonCloseableReaderWrapper;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;

/**
 * The validation engines that a batch validation of XML documents uses.
 */
public class ScannerSupport {
  /**
   * @return The default engine: it checks that a document is well formed and valid against the
   * DTD or schema that the document itself declares.
   */
  public static ErrorScanner getDefaultScanner() {
    return new XercesScanner();
  }

  /**
   * @param url The location of an XML document, may be <code>null</code>.
   * @return The engines for the schemas detected for the document (the default engine when none is
   * detected), <code>null</code> for a <code>null</code> location.
   */
  public static ErrorScanner getScannerForUrl(final URL url) {
    if (url == null) {
      return null;
    }
    return ErrorScannerFactory.createErrorScanner("text/xml", new NonCloseableReaderWrapper() {
      @Override
      public Reader createWrappedReader() throws IOException {
        return new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
      }
    }, url);
  }
}
