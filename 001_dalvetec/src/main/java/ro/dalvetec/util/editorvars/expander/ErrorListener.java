package ro.dalvetec.util.editorvars.expander;

import ro.dalvetec.util.editorvars.parser.ParseException;

/**
 * Told about the malformed editor variables of an expanded text.
 */
public interface ErrorListener {

  /**
   * @param text The text that was expanded.
   * @param ex The problem.
   */
  void error(String text, ParseException ex);
}
