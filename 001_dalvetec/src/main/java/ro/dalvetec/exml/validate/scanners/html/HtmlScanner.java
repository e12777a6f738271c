package ro.dalvetec.exml.validate.scanners.html;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.ArrayList;
import java.util.List;
import java.io.Reader;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.cyberneko.html.parsers.SAXParser;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * Checks HTML documents with the NekoHTML parser: the markup problems it finds (unclosed or
 * misplaced elements, bad entities, ...) are reported as warnings, as browsers recover from them.
 */
public class HtmlScanner implements ErrorScanner {
  /** The name of the engine shown with the problems. */
  private static final String ENGINE = "HTML Validator";

  /**
   * Parses an HTML document and gathers the problems the parser reports.
   *
   * @param systemId The system ID of the document.
   * @param nonCloseableReader Its content.
   * @param level Unused.
   * @param continueAfterError Unused.
   * @return The problems found.
   */
  public List<DocumentPositionedInfo> scan(String systemId, Reader nonCloseableReader, int level, int continueAfterError) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      XMLErrorHandler handler = new XMLErrorHandler() {
        @Override
        public void warning(String domain, String key, XMLParseException e) {
          add(DocumentPositionedInfo.SEVERITY_WARN, e);
        }
        @Override
        public void error(String domain, String key, XMLParseException e) {
          add(DocumentPositionedInfo.SEVERITY_WARN, e);
        }
        @Override
        public void fatalError(String domain, String key, XMLParseException e) {
          add(DocumentPositionedInfo.SEVERITY_ERROR, e);
        }
        private void add(int severity, XMLParseException e) {
          DocumentPositionedInfo info = new DocumentPositionedInfo(severity, e.getMessage(),
              e.getExpandedSystemId() != null ? e.getExpandedSystemId() : systemId,
              e.getLineNumber(), e.getColumnNumber());
          info.setEngineName(ENGINE);
          problems.add(info);
        }
      };
      SAXParser parser = new SAXParser() {
        {
          // The parser's configuration reports the HTML problems to its own error handler.
          fConfiguration.setErrorHandler(handler);
        }
      };
      parser.setFeature("http://cyberneko.org/html/features/report-errors", true);
      InputSource source = new InputSource(nonCloseableReader);
      source.setSystemId(systemId);
      parser.parse(source);
    } catch (Exception e) {
      DocumentPositionedInfo info = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
          e.getMessage(), systemId);
      info.setEngineName(ENGINE);
      problems.add(info);
    }
    return problems;
  }

  /**
   * @return The problems that {@link #scan} finds.
   * @see ro.dalvetec.exml.validate.ErrorScanner#validate(String, Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    ValidationResult result = new ValidationResult();
    result.setMessages(scan(url, reader, 0, 0));
    return result;
  }

  /**
   * @return <code>false</code>: its problems are not to be overridden.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
