package ro.dalvetec.exml.validate.errors;

import java.util.List;
import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.XMLReader;

/**
 * The collecting error handler.
 */
public class CollectingErrorHandler {
  /** The problem ranges. */
  private List problemRanges;
  /** The base handler. */
  private XsdProblemHandler baseHandler;
  /** The p. */
  private XMLReader p;
  /** The locating reporter. */
  private XMLLocatingErrorReporter locatingReporter;

  /**
   * Constructor.
   * @param problemRanges The problem ranges.
   * @param baseHandler The base handler.
   * @param p The p.
   */
  public CollectingErrorHandler(List problemRanges, XsdProblemHandler baseHandler, XMLReader p) {
    this.problemRanges = problemRanges;
    this.baseHandler = baseHandler;
    this.p = p;
  }

  /**
   * Get locating reporter.
   * @return The locating reporter.
   */
  public XMLLocatingErrorReporter getLocatingReporter() {
    return locatingReporter;
  }
}
