/*
 * Sends every warning, error and fatal error reported by the CSS pretty printer to the class
 * logger at debug level, with the exception attached as the logged cause. None of the three
 * methods throws or reacts in any other way, so a report never interrupts the caller.
 */
package ro.dalvetec.exml.editor.csseditor.prettyprint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pretty printer error handler.
 *
 */
public class CSSErrorHandler implements ErrorHandler {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(CSSErrorHandler.class.getName());

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.ErrorHandler#error(ro.dalvetec.exml.editor.csseditor.prettyprint.ParseException)
   */
  @Override
  public void error(ParseException exception) {
    // All three levels log at debug, so every report is dropped when debug is off. The guard only
    // skips the logging call in that case.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("CSS pretty printer error!", exception);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.ErrorHandler#fatalError(ro.dalvetec.exml.editor.csseditor.prettyprint.ParseException)
   */
  @Override
  public void fatalError(ParseException exception) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("CSS pretty printer fatal error!", exception);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.ErrorHandler#warning(ro.dalvetec.exml.editor.csseditor.prettyprint.ParseException)
   */
  @Override
  public void warning(ParseException exception) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("CSS pretty printer warning!", exception);
    }
  }
}
