package ro.dalvetec.exml.xmlrefactory.parsing;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.sax.SAXSource;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.EscapingReader;
import ro.dalvetec.exml.editor.format.FormattingPreferences;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.xmlrefactory.parsing.support.XsltAwareReader;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.ProgressReader;
import ro.dalvetec.io.ReaderProvider;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Creates a SAXSource for the given document.
 *
 */
public class XmlSourceBuilder {

  private static final Logger log = LoggerFactory.getLogger(XmlSourceBuilder.class.getName());

  private ProgressTrackerInterface progressTracker;

  private DocumentHeader documentHeader;

  /**
   * The tracker may be null; createSource then adds no progress wrapper.
   */
  public XmlSourceBuilder(ProgressTrackerInterface progressTracker) {
    this.progressTracker = progressTracker;
  }

  /**
   * @param systemId the system id
   * @param reader The document reader, or null to open the system id.
   * @return the SAXSource
   * @throws IOException If the document cannot be read or is not well formed.
   */
  public SAXSource createSource(String systemId, Reader reader) throws IOException {

    Reader inputReader = null;

    // The BOM bytes.
    List<Byte> demoralist = new ArrayList<Byte>();

    // Prepare the reader, so we can detect the encoding while parsing
    if (reader == null) {
      String contentType = MimeTypeUtil.getContentType(systemId);
      String javaDecoding = EncodingDetector.getInstance().getJavaEncodingFromContentType(contentType);
      // Only this path passes demoralist to the detector. When the caller supplies a reader,
      // nothing is added to it before it reaches the header check.
      inputReader = EncodingDetector.getInstance().createReader(new URL(systemId), null, javaDecoding, demoralist);
      if (inputReader == null) {
        throw new IOException("Could not get a Reader for " + systemId);
      }
    } else {
      inputReader = reader;
    }

    // This must run before the reader is replaced at line 79. Only a raw InputStreamReader reports
    // an encoding, and the extraction reader that replaces it may not be one.
    String defaultEncoding = detectReaderEncoding(inputReader);

    // Detect the formatting (line separator) and extract the text before the root.
    FormattingPreferences fmtPrefs = new FormattingPreferences();
    // From here on the extraction reader is used. The header length is skipped below, so this
    // reader is expected to start again at the first character.
    XmlUtil.PrologExtraction extraction = XmlUtil.extractTextBeforeRoot(fmtPrefs.detectFormat(inputReader, 2, 100), false);
    String header = extraction.textBeforeRoot;
    inputReader = extraction.reader;

    // The header is null when the document is not well formed
    if (header != null) {
      // Skip the header in the reader
      inputReader.read(new char[header.length()]);
    } else {
      // The caller never receives this reader, so it is closed here before failing. A close error
      // is only logged, so the not-well-formed error is the one reported.
      try {
        inputReader.close();
      } catch (IOException e) {
        if (log.isDebugEnabled()) {
          log.debug("Problem when closing the reader: " + e, e);
        }
      }
      throw new IOException("The document is not well formed.");
    }

    // Use an escaping reader, so xml entities will be escaped.
    EscapingReader escapingReader = new EscapingReader(inputReader);

    // Wrap the reader so it can also serve as the parser's backup reader
    XsltAwareReader xsltAwareReader = new XsltAwareReader(escapingReader);

    // Display progress if it is the case
    Reader actualReader = null;
    // Progress counts characters after escaping, because the ProgressReader wraps the
    // XsltAwareReader.
    if (progressTracker != null) {
      actualReader = new ProgressReader(xsltAwareReader);
      ((ProgressReader) actualReader).setProgressTracker(progressTracker);
    } else {
      actualReader = xsltAwareReader;
    }

    // The backup reader is the unwrapped XsltAwareReader, so reads made through it are not seen by
    // the progress tracker.
    XMLReader xr = configureReader(xsltAwareReader);

    // When a Reader is available, make sure to use it
    InputSource inSource = new InputSource(systemId);
    // With a character stream set, the parser reads from it instead of opening systemId. systemId
    // is still used to resolve relative references.
    inSource.setCharacterStream(actualReader);

    SAXSource saxSource = new SAXSource(xr, inSource);

    // The separator comes from detectFormat at line 77. The option value is used only when none
    // was detected.
    String separator = fmtPrefs.getLineSeparator();
    if (separator == null) {
      Options options = Options.getInstance();
      separator = options.getStringProperty("editor.line.separator.6.1.1");
    }

    // Precedence is the header declaration and BOM first, then the reader's encoding. The result
    // may still be null.
    String encoding = EncodingDetector.getInstance().getJavaEncodingFromHeader(header, demoralist);
    if (encoding == null) {
      // No encoding detected from the header. Fall back to the one of the reader
      encoding = defaultEncoding != null ? defaultEncoding : null;
    }
    // Replaced on every successful call. A call that fails at line 93 leaves the previous header
    // in place.
    documentHeader = new DocumentHeader(header, demoralist, encoding, separator);

    return saxSource;
  }

  /**
   * 
   * @param reader The document reader.
   * @return The reader's detected encoding.
   */
  private String detectReaderEncoding(Reader reader) {
    // Readers other than InputStreamReader yield null. getEncoding reports the historical Java
    // name, for example "UTF8".
    String encoding = null;
    if (reader instanceof InputStreamReader) {
      InputStreamReader inputstreamReader = (InputStreamReader) reader;
      encoding = inputstreamReader.getEncoding();
    }
    return encoding;
  }

  /**
   * Configure the parser with all properties needed by the editor.
   * 
   * @param backupReader  Backup reader.
   *
   * @return The configured parser.
   */
  private XMLReader configureReader(ReaderProvider backupReader) {
    // Any failure below skips every remaining setting, but the parser is still returned and stays
    // usable.
    XMLReader xr = ParserCreator.newXRNoValidFakeResolver();
    try {
      // Disable the element default values
      xr.setFeature("http://valtevik.com/xml/features/elementDefaultValues/disable", true);
      // Ignore the normalized-value property from schema defaults
      xr.setFeature("http://apache.org/xml/features/validation/schema/normalized-value", false);

      // Keeps original attribute values as specified in document
      xr.setProperty("KeepOriginalAttributeValueParserProperty", true);

      // Backup reader
      xr.setProperty("BackupReaderParserProperty", backupReader);

      // The parser will parse the content that does not fit after the end of the root element
      xr.setProperty("ENABLE_EXTRACT_TEXT_AFTER_ROOT", true);

      // Wrap the error reporter in a locating one, used for the attribute order fixes
      XMLErrorReporter errorReporter = null;

      // The locating reporter is installed only over a Xerces XMLErrorReporter. The new Exception
      // is there only so the warning logs a stack trace.
      Object xercesErrReporter = xr
          .getProperty("http://apache.org/xml/properties/internal/error-reporter");
      if (xercesErrReporter instanceof XMLErrorReporter) {
        errorReporter = (XMLErrorReporter) xercesErrReporter;
        XMLLocatingErrorReporter locatingErrorReporter = new XMLLocatingErrorReporter(errorReporter);
        xr.setProperty("http://apache.org/xml/properties/internal/error-reporter", locatingErrorReporter);
      } else {
        log.warn("Error reporter is not an XMLErrorReporter, " +
            "but " + xercesErrReporter + ". Parser is " + xr,
            new Exception()
            );
      }

    } catch (Throwable e) {
      log.warn("Cannot get error reporter instance. Running without attribute order fixes.", e);
    }

    return xr;
  }
  
  /**
   * @return Returns the documentHeader.
   */
  public DocumentHeader getDocumentHeader() {
    // Null until createSource has succeeded once.
    return documentHeader;
  }
}
