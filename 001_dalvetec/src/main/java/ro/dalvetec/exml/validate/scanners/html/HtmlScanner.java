package ro.dalvetec.exml.validate.scanners.html;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.cyberneko.html.parsers.SAXParser;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.validate.ContentScanner;

/**
 * Checks HTML documents with the NekoHTML parser: the markup problems it finds (unclosed or
 * misplaced elements, bad entities, ...) are reported as warnings, as browsers recover from them.
 */
public class HtmlScanner implements ContentScanner {
  /** The name of the engine shown with the problems. */
  private static final String ENGINE = "HTML Validator";

  @Override
  public List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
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
              e.getExpandedSystemId() != null ? e.getExpandedSystemId() : text,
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
      source.setSystemId(text);
      parser.parse(source);
    } catch (Exception e) {
      DocumentPositionedInfo info = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
          e.getMessage(), text);
      info.setEngineName(ENGINE);
      problems.add(info);
    }
    return problems;
  }
}
