package ro.dalvetec.exml.editor.csseditor.prettyprint;

/**
 * Pretty printer error handler.
 *
 */
public interface ErrorHandler {
  /**
   * Signal an error warning.
   * 
   * @param e The parse exception.
   */
  void warning(ParseException e);
  
  /**
   * Signal an error.
   * 
   * @param e The parse exception.
   */
  void error(ParseException e);
  
  /**
   * Signal a fatal error.
   * 
   * @param e The parse exception.
   */
  void fatalError(ParseException e);
}
