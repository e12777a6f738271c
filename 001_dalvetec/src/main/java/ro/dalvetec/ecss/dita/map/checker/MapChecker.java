package ro.dalvetec.ecss.dita.map.checker;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;

/**
 * The map checker: checks a DITA map and every map and topic it reaches (through MapChecker2),
 * then the references among them (ReferenceChecker). Every problem goes to the reporter of the
 * checker options.
 */
public class MapChecker {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MapChecker.class);

  /**
   * Checks the map at the given URL, read from that URL.
   *
   * @param url The map URL.
   * @param checkerOptions The options; their reporter receives the problems.
   * @param elementFilter The condition filter of the elements to check, may be null.
   */
  public void check(URL url, CheckerOptions checkerOptions, ElementFilter elementFilter) {
    check(url, null, checkerOptions, elementFilter);
  }

  /**
   * Checks the map at the given URL, read from the reader when there is one.
   *
   * @param url The map URL.
   * @param reader The map content, null to read it from the URL.
   * @param options The options; their reporter receives the problems.
   * @param elementFilter The condition filter of the elements to check, may be null.
   */
  public void check(URL url, NonCloseableReader reader, CheckerOptions options, ElementFilter elementFilter) {
    InputSource source = reader != null ? new InputSource(reader) : new InputSource();
    source.setSystemId(url.toExternalForm());
    // file -> its references; file -> the IDs it defines; file -> its root; map -> processing role
    Map<String, List<ReferenceNode>> refsByKey = new LinkedHashMap<>();
    LinkedHashMap<String, Set<IdReference>> idsByFile = new LinkedHashMap<>();
    Map<String, ReferenceEntry> rootInfos = new HashMap<>();
    Map<String, String> scopeTypes = new HashMap<>();
    ReportSink reporter = options.getReporter();
    // The callers' sinks answer isEnabled() with their cancel flag: the walk stops on it.
    options.setReporter(new StoppableSink(reporter));
    try {
      // No grammar cache: DITA grammars have no namespace, so a cache would mix them up.
      MapChecker2 checker = new MapChecker2(source, options, elementFilter, new HashSet<String>(),
          new HashMap<String, List<ReferenceNode>>(), scopeTypes, refsByKey, idsByFile, rootInfos,
          new HashSet<String>(), new HashMap<String, IOException>(), null, null, null,
          new Stack<String>(), new Stack<Set<String>>(), null, null, true);
      checker.validate();
      if (!options.getReporter().isAborted()) {
        ReferenceChecker.checkMapReferences(url, options, refsByKey, idsByFile, rootInfos, scopeTypes,
            options.getReporter());
      }
    } catch (IOException | SAXException e) {
      // The map itself cannot be read or parsed: that is the one problem of the check.
      LOG.debug(e.getMessage(), e);
      DocumentPositionedInfo problem = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage(), url.toExternalForm());
      if (e instanceof SAXParseException) {
        problem = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(),
            url.toExternalForm(), ((SAXParseException) e).getLineNumber(),
            ((SAXParseException) e).getColumnNumber());
      }
      problem.setEngineName(e instanceof IOException ? "REF" : "Xerces");
      reporter.reportError(problem);
    } finally {
      options.setReporter(reporter);
    }
  }

  /**
   * Passes everything to the caller's sink, and tells the checkers the run is aborted once that
   * sink is stopped (its isEnabled() is the caller's cancel flag).
   */
  private static final class StoppableSink implements ReportSink {
    /**
     * The caller's sink.
     */
    private final ReportSink sink;

    /**
     * @param sink The caller's sink.
     */
    StoppableSink(ReportSink sink) {
      this.sink = sink;
    }

    @Override
    public boolean isEnabled() {
      return sink.isEnabled();
    }

    @Override
    public boolean isAborted() {
      return sink.isAborted() || sink.isEnabled();
    }

    @Override
    public void registerUrl(URL url) {
      sink.registerUrl(url);
    }

    @Override
    public void beginCheck(URL url) {
      sink.beginCheck(url);
    }

    @Override
    public void reportError(DocumentPositionedInfo problem) {
      sink.reportError(problem);
    }

    @Override
    public void reportWarning(DocumentPositionedInfo problem) {
      sink.reportWarning(problem);
    }

    @Override
    public void reportProblem(DocumentPositionedInfo problem) {
      sink.reportProblem(problem);
    }
  }
}
