package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;

/**
 * Checks the syntax of CSS stylesheets with a SAC parser.
 */
public class CssScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    Parser parser = new Parser();
    parser.setErrorHandler(new ErrorHandler() {
      @Override
      public void warning(CSSParseException e) {
        problems.add(toProblem(SEVERITY_WARN, e, systemId));
      }

      @Override
      public void error(CSSParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_ERROR, e, systemId));
      }

      @Override
      public void fatalError(CSSParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_FATAL, e, systemId));
      }
    });
    InputSource source = new InputSource(input);
    source.setURI(systemId);
    try {
      parser.parseStyleSheet(source);
    } catch (CSSException | java.io.IOException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * @param severity The severity.
   * @param e The problem found by the parser.
   * @param systemId The scanned stylesheet.
   * @return The problem.
   */
  private DocumentPositionedInfo toProblem(int severity, CSSParseException e, String systemId) {
    return createProblem(severity, e.getMessage(), e.getURI() != null ? e.getURI() : systemId,
        e.getLineNumber(), e.getColumnNumber());
  }

  @Override
  protected String getEngineName() {
    return CSS_VALIDATOR_NAME;
  }
}
