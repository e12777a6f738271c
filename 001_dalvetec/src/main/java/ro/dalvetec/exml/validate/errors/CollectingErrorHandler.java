package ro.dalvetec.exml.validate.errors;

import java.util.List;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Error handler that collects the problems a reader reports into a list, through a problem sink,
 * and takes over the reader's Xerces error reporter for the location of each problem.
 */
public class CollectingErrorHandler extends ConfigurableErrorHandler {

  /**
   * Constructor.
   *
   * @param problems The list that collects the problems.
   * @param sink Builds the problems from the reported exceptions.
   * @param reader The reader whose error reporter gives the locations; may be <code>null</code>.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public CollectingErrorHandler(List problems, ProblemSink sink, XMLReader reader) {
    super((List<DocumentPositionedInfo>) problems, sink);
    if (reader != null) {
      configureErrorReporter(reader);
    }
  }

  /**
   * @return The error reporter taken over from the reader, or <code>null</code>.
   */
  public XMLLocatingErrorReporter getLocatingReporter() {
    return getErrorReporter();
  }
}
