package ro.dalvetec.exml.editor.csseditor.prettyprint;

/**
 * Receives the output of the pretty printer.
 *
 */
public interface OutputHandler{
  /**
   * Write a token.
   * 
   * @param t The token.
   * 
   * @throws ParseException
   */
  void write(Token t) throws ParseException;

  /**
   * Write a string.
   * 
   * @param s The string.
   * 
   * @throws ParseException
   */
  void write(String s) throws ParseException; 
  
  /**
   * This is used to record the token but the text is not sent to the writer.
   * 
   * @param t The token.
   * 
   * @throws ParseException
   */
  void fakeWrite(Token t) throws ParseException;
  
  /**
   * @return True if the last write is a newline.
   */
  boolean isLastNewLine();
  
  /**
   * @return The current indentation.
   */
  String getIndent();
  
  /**
   * Set the indentation.
   * 
   * @param indentation Indentation.
   */
  void setIndent(String indentation);
  
  /**
   * @return Gets the newline before count.
   */
  int getNewLineBeforeCount();
  
  /**
   * Gets the count of non whitespace chars.
   * 
   * @return The count.
   */
  int getNonWhitespaceCharCount();
}
