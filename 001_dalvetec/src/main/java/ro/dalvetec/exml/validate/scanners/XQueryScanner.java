package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryCompiler;

/**
 * Checks XQuery modules by compiling them with Saxon.
 */
public class XQueryScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    XQueryCompiler compiler = new Processor(false).newXQueryCompiler();
    compiler.setErrorReporter(error -> problems.add(createProblem(
        error.isWarning() ? SEVERITY_WARN : DocumentPositionedInfo.SEVERITY_ERROR,
        error.getMessage(), systemId,
        error.getLocation() != null ? error.getLocation().getLineNumber() : -1,
        error.getLocation() != null ? error.getLocation().getColumnNumber() : -1)));
    try {
      if (systemId != null) {
        compiler.setBaseURI(new URI(systemId));
      }
      compiler.compile(input);
    } catch (SaxonApiException | IOException | URISyntaxException | IllegalArgumentException e) {
      if (problems.isEmpty()) {
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
      }
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  @Override
  protected String getEngineName() {
    return "Saxon";
  }
}
