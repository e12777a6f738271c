package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltCompiler;

/**
 * Checks XSLT stylesheets by compiling them with Saxon.
 */
public class XslScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    XsltCompiler compiler = new Processor(false).newXsltCompiler();
    compiler.setErrorReporter(error -> problems.add(createProblem(
        error.isWarning() ? SEVERITY_WARN : DocumentPositionedInfo.SEVERITY_ERROR,
        error.getMessage(),
        error.getLocation() != null && error.getLocation().getSystemId() != null
            ? error.getLocation().getSystemId() : systemId,
        error.getLocation() != null ? error.getLocation().getLineNumber() : -1,
        error.getLocation() != null ? error.getLocation().getColumnNumber() : -1)));
    try {
      compiler.compile(new StreamSource(input, systemId));
    } catch (SaxonApiException e) {
      if (problems.isEmpty()) {
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId,
            e.getLineNumber(), -1));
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
