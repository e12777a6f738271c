package ro.dalvetec.exml.editor.csseditor.prettyprint;

import java.io.IOException;
import java.io.Writer;

/**
 * Output handler for the CSS pretty printer.
 *
 */
public class CSSOutputHandler implements OutputHandler {
  /**
   * The underlying writer.
   */
  private final Writer writer;
  /**
   * Tells if the last write is a new line.
   */
  private boolean newLineLast;
  /**
   * Newline before count.
   */
  private int newLineCount;
  /**
   * The current indentation.
   */
  private String indent;
  /**
   * Non whitespace character count.
   */
  private int nonWsCharCount;
  /**
   * In comment flag.
   */
  private boolean inComment;
  /**
   * Space will be skipped in comments.
   */
  private final boolean skipSpacesInComments;
  /**
   * Records if a space was written as part of a comment. It will be skipped if a space is 
   * reported again.
   */
  private boolean spaceWritten;
  
  /**
   * Constructor.
   * 
   * @param writer The underlying writer.
   * @param newLineChars New line characters to use. When empty, whitespace in comments is collapsed.
   */
  public CSSOutputHandler(Writer writer, String newLineChars) {
    this.indent = "";
    this.writer = writer;
    // Only an empty, non-null newline string turns on collapsing; null keeps the whitespace in
    // comments as it was written.
    skipSpacesInComments = newLineChars != null && newLineChars.isEmpty();
  }
  
  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#write(ro.dalvetec.exml.editor.csseditor.prettyprint.Token)
   */
  @Override
  public void write(Token token) throws ParseException {
    switch (token.kind) {
      case CSSPrettyPrinterConstants.COMMENT_START: {
        inComment = true;
        // Reset so that a space written in an earlier comment does not suppress the first space in
        // this one.
        spaceWritten = false;
        break;
      }
      case CSSPrettyPrinterConstants.COMMENT_END: {
        inComment = false;
        spaceWritten = false;
        break;
      }
    }
    
    // Write into the output 
    write(token.image);
  }
  
  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#fakeWrite(ro.dalvetec.exml.editor.csseditor.prettyprint.Token)
   */
  @Override
  public void fakeWrite(Token token) throws ParseException {
    // Updates the newline and non-whitespace counters as a real write would, but changes neither
    // the writer nor the comment state.
    write(token.image, true);
  }
  
  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#write(java.lang.String)
   */
  @Override
  public void write(String string) throws ParseException {
    write(string, false);
  }
  
  /**
   * Write.
   * 
   * @param string String.
   * @param fake <code>true</code> to only record the string without sending it to the writer.
   * 
   * @throws ParseException
   */
  private void write(String string, boolean fake) throws ParseException {
    try {
      // A string ending in a line feed adds to the run even if it has other text. Whitespace-only
      // strings without one, including a lone "\r", leave the counters alone. Example: "\n", "  ",
      // "\n" gives a count of 2, and a following "}" resets it to 0.
      if (string.endsWith("\n")) {
        // This token ends with a new line. Increment the new line count.
        newLineLast = true;
        newLineCount ++;
      } else if (!string.trim().isEmpty()) {
        // This token does not end with a new line. Reset the counting.
        newLineLast = false;
        newLineCount = 0;
      }
      
      // Try to count non whitespace characters.
      nonWsCharCount += countNonWSChars(string);
      
      if (!fake) {
        // Actually write the string.
        if (inComment) {
          // Only single-character whitespace strings are collapsed. A longer whitespace run that
          // arrives as one string is written unchanged.
          if (string.length() == 1 && Character.isWhitespace(string.charAt(0))) {
            // Comment only white space.
            if (skipSpacesInComments) {
              if (!spaceWritten) {
                // Consecutive whitespace inside a comment is written as a single space.
                writer.write(' ');
                spaceWritten = true;
              }
            } else {
              writer.write(string);
            }
          } else {
            // Non-whitespace text ends the whitespace run, so the next whitespace character writes
            // a space again.
            spaceWritten = false;
            writer.write(string);
          }
        } else {
          writer.write(string);
        }
      }
    } catch(IOException e) {
      // The IOException is kept as the cause, so callers see only ParseException.
      ParseException parseException = new ParseException("Could not write to output the value: '" + string + "'");
      parseException.initCause(e);
      throw parseException;
    }
  }

  /**
   * Count all non whitespace characters.
   * 
   * @param string String to check.
   * 
   * @return The number of non white space characters from the string.
   */
  private static int countNonWSChars(String string) {
    int nonWSCharsCounter = 0;
    // Example: " a b\n" gives 2.
    for(int i = 0; i < string.length(); i ++) {
      char ch = string.charAt(i);
      if(!Character.isWhitespace(ch)) {
        nonWSCharsCounter ++;
      }
    }
    return nonWSCharsCounter;
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#getNewLineBeforeCount()
   */
  @Override
  public int getNewLineBeforeCount() {
    // The number of consecutive writes ending in a line feed since the last write with
    // non-whitespace text.
    return newLineCount;
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#isLastNewLine()
   */
  @Override
  public boolean isLastNewLine() {
    return newLineLast;
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#setIndent(java.lang.String)
   */
  @Override
  public void setIndent(String indent) {
    this.indent = indent;
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#getIndent()
   */
  @Override
  public String getIndent() {
    return indent;
  }

  /**
   * @see ro.dalvetec.exml.editor.csseditor.prettyprint.OutputHandler#getNonWhitespaceCharCount()
   */
  @Override
  public int getNonWhitespaceCharCount() {
    return nonWsCharCount;
  }
}
