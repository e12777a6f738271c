/*
 * Checks JavaScript syntax by parsing it with Rhino in IDE mode and collecting every warning and
 * error as a positioned problem. It returns null when nothing is reported.
 */
package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * JS scanner that uses an embedded Rhino compilation check.
 */
@SuppressWarnings("serial")
public class RhinoScanner extends AbstractScanner {

  @Override
  protected long getCapabilities() { return 64L; }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#scan(java.lang.String, java.io.Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
      String url, Reader reader, int severity, int continueAfterFirstError)
  {
    final List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();

    CompilerEnvirons compEnv = new CompilerEnvirons();
    compEnv.setIdeMode(true);
    compEnv.setWarnTrailingComma(true);  // Warn about trailing commas.
    compEnv.setLanguageVersion(200);

    ErrorReporter errorReporter = new ErrorReporter() {

      @Override
      public void warning(
          String message, String sourceName, int line, String lineSource, int lineOffset)
      {
        // Warnings are recorded at severity 1, while errors and runtime errors use severity 2.
        addMessage(messages, 1, message,
            sourceName, line, lineSource, lineOffset);
      }

      @Override
      public EvaluatorException runtimeError(
          String message, String sourceName, int line, String lineSource, int lineOffset)
      {
        addMessage(messages, 2, 
            message, sourceName, line, lineSource, lineOffset);
        // The problem is already recorded, and the exception is returned to Rhino as the interface
        // requires.
        return new EvaluatorException(message);
      }

      @Override
      public void error(
          String message, String sourceName, int line, String lineSource, int lineOffset)
      {
        addMessage(messages, 2, message, 
            sourceName, line, lineSource, lineOffset);
      }  
      
      /**
       * Add an Oxygen problem.
       */
      private void addMessage(
          List<DocumentPositionedInfo> messages, int severity, String message,
          String sourceName, int line, String lineSource, int lineOffset)
      {
        // The capitalized message followed by the source of the line.
        String fullMessage = capitalizeFirst(message) + ": " + lineSource;
        // For example, "missing ; before statement" on the line "x = 1 y" becomes "Missing ;
        // before statement: x = 1 y".
        messages.add(new DocumentPositionedInfo(severity, fullMessage, sourceName, line, lineOffset));
      } 
    };

    Parser parser = new Parser(compEnv, errorReporter);
    try {
      // Line numbering starts at 1, so the reported lines match the editor's.
      parser.parse(reader, url, 1);
    } catch (IOException e) {
      messages.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
          e.getMessage(), url, 0, 0));
    }
    // An empty result is returned as null rather than as an empty list.
    return messages.size() > 0 ? messages : null;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() { return "Rhino"; }
  
  /**
   * @return The string with the first letter capitalized.
   */
  private String capitalizeFirst(String stringToConvert) {
    String result = stringToConvert;
    if (stringToConvert != null && stringToConvert.length() > 0) {
      char prefix = stringToConvert.charAt(0);
      // A first character that is not a letter leaves the text unchanged, and null or empty input
      // is returned as given.
      if (Character.isLetter(prefix)) {
        result = Character.toUpperCase(prefix) + stringToConvert.substring(1);
      }
    }
    return result;
  }
}
