package ro.dalvetec.contentcompletion.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;

public class XmlIndenter{
  private static final Logger logger = LoggerFactory.getLogger(XmlIndenter.class.getName());
  
  
  /**
   * Indents the lines of an XML string according to their tag nesting.
   * This method is just a wrapper over (@link indentLines) that takes the
   * user's preferences into account.
   * 
   * @return An indented string, on multiple lines.
   */
  public static String indentXmlString(String insertionString) {
    // With empty previous text and indent, the first line's level depends only on itself and lines
    // get no extra base indent.
    String str = indentLines(
        "",
        insertionString,
        "",
        Options.getInstance().getBooleanProperty("editor.use.tabs"),
        Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
        "\n");
    
    return str;
  }
  
  
  /**
   * Indent each line of the given <code>textToIndent</code>, except the first,
   * with the given indent followed by the indent of its nesting level.
   * 
   * @param prevText Previous text that preceeds the new inserted text on the
   * same line. It is used to find out the nesting level of the first line.
   * @param textToIndent Text to indent.
   * @param indentToUse Indent added at the beginning of each new line.
   * @param useTabs Flag indicating if Tab or space based indent should be used.
   * @param numSteps Number of spaces per level, when spaces are used.
   * @param eol The string used for a new line. (When it's to be added.)
   *
   *@return An indented text on multiple lines. 
   */
  public static String indentLines(
      CharSequence prevText, String textToIndent, String indentToUse,
      boolean useTabs, int numSteps, String eol) 
  {
    BufferedReader br = new BufferedReader(new StringReader(textToIndent));
    StringBuffer ins = new StringBuffer();
    String s;

    try {
      // The first line is appended untouched because it continues the line at the insertion point.
      s = br.readLine();
      if (s == null) {
        return ins.toString();
      }
      ins.append(s);

      int currentLevel = 0;
      // The first line is classified together with the text that precedes it on the same line.
      int tagCurrent = lineTagDelta(prevText + s);

      if (tagCurrent == TAG_CLOSE && currentLevel > 0)
        currentLevel--;
      if (tagCurrent == TAG_OPEN)
        currentLevel++;

      s = br.readLine();
      while (s != null) {
        ins.append(eol);
        //copy the indent used on the line where the text is inserted
        CharSequence indent = indentToUse;
        ins.append(indent);

        // A closing line lowers the level before its indent is written so it lines up with its
        // opening tag. An opening line raises it only afterwards, so its children go one deeper.
        // With 2 spaces, "<a>", "<b/>", "</a>" become "<a>", "  <b/>", "</a>".
        int tagNew = lineTagDelta(s);
        if (tagNew == TAG_CLOSE && currentLevel>0)
          currentLevel--;
        
        ins.append(makeIndent(currentLevel, useTabs, numSteps));
        // The line's own leading whitespace is replaced by the computed indent.
        ins.append(s.trim());

        if (tagNew == TAG_OPEN)
          currentLevel++;

        s = br.readLine();
      }
    } catch (IOException e) {
      return textToIndent;
    }

    return ins.toString();
  }

  /**
   * Indent the text taking into account the line where it will be inserted.
   * @param syntaxDocument The document into which the text will be inserted.
   * @param textToIndent The text to indent.
   * @param offset The insertion offset in the document.
   * @param useTabs true if tabs are used.
   * @param indentSize The number of spaces for each indentation level.
   * @param lineSeparator The line separator.
   * @return The indented text, or the given text if it has a single line.
   */
  private static String indentAtOffset(
      SyntaxDocumentBase syntaxDocument,
      String textToIndent, 
      int offset,
      boolean useTabs,
      int indentSize,
      String lineSeparator){
    
    // Text without line breaks is returned as is, without consulting the document.
    int p = textToIndent.indexOf('\n');
    int p2 = textToIndent.indexOf('\r');
    if(p == -1 && p2 == -1)return textToIndent;
    
    try {
      //find the line of the insertion offset
      int line = syntaxDocument.getLineOfOffset(offset);
      int startLineOffset = syntaxDocument.getOffsetOfLineStart(line);
      
      //extract the beginning space from this
      StringBuffer sb = new StringBuffer();
      CharSequence text = syntaxDocument.getLineText(line);
      int length = text.length();
      // Collects the leading whitespace of the insertion line, line ends excluded, to repeat it on
      // every new line.
      for(int i = 0; i < length; i++){
        char c = text.charAt(i);
        if(CharacterClassifier.isWhitespace(c) && c != '\r' && c != '\n') {
          sb.append(c);
        } else {
          //no more extra spaces, so break here
          break;
        }
      }
      
      // The offset must lie on that line within its text.
      CharSequence prevText = text.subSequence(0, offset - startLineOffset);
      String indentToUse = sb.toString();
      
      textToIndent = indentLines(prevText, textToIndent, indentToUse, 
          useTabs, indentSize, lineSeparator);
      
    } catch (BadLocationException ble) {
      // The text is then returned unindented.
      logger.error(ble.getMessage(), ble);
    }
    
    return textToIndent;
  }

  private static int lineTagDelta(String s) {
    if (s.trim().startsWith("</"))
      return TAG_CLOSE;
    // Lines that both open and close, or end with "/>", leave the level unchanged.
    if ((s.indexOf("></") != -1) || (s.indexOf('<') < s.indexOf("</")) || (s.trim().endsWith("/>")))
      return TAG_NONE;
    // Comment lines never raise the level.
    if (s.trim().startsWith("<") && !s.trim().startsWith("<!--"))
      return TAG_OPEN;
    return TAG_NONE;
  }

  /**
   * Builds the indent for the given level.
   * @return The indent string.
   */
  public static String makeIndent(int ind, boolean useTabs, int numSteps) {
    StringBuffer sb = new StringBuffer();
    String increm = "";
    // Tabs give one per level; spaces give level times numSteps, so level 2 with 4 steps gives 8
    // spaces. A level of 0 or less gives an empty string.
    int realSteps = ind;
    if (useTabs)
      increm = "\t";
    else {
      increm = " ";
      realSteps = ind*numSteps;
    }
    for (int i = 0; i < realSteps; i++)
      sb.append(increm);
    return sb.toString();
  }
  
  /**
   * Indent the insertion string taking into account the position of the caret.
   * 
   * @return An indented string, on multiple lines.
   */
  public static IndentResult indentWithCaret (
      String insertionString, //the string to be indented
      int caretPos, //the position of the caret inside the insertionString 
      SyntaxDocumentBase syntaxDocument, //the document into which the text will be inserted
      int textInsertionOffset, //the position where the string will be inserted into the document
      boolean useTabs, //true if we use tabs
      int numSteps, //the number of space for each indentations level
      String lineSeparator) //the string used as a line separator (the string used to 
                              //break lines while doing the indent)) 
  {
    
    String str;
    IndentResult result;
    // Position 0 is not marked: it precedes the first line, which is never re-indented, so the
    // offset stays valid. Otherwise the marker travels with the text through indentation and its
    // new index becomes the caret.
    if(caretPos > 0 && caretPos <= insertionString.length()){
      //add a marker into the text where the caret is located
      StringBuilder newInsertionString = 
        new StringBuilder(insertionString.substring(0, caretPos));
      newInsertionString.append("${caret}");
      newInsertionString.append(insertionString.substring(caretPos));
      
      //do the indent
      str = 
        indentAtOffset(syntaxDocument, newInsertionString.toString(), textInsertionOffset,
               useTabs, numSteps, lineSeparator);
      
      //find the new position of the caret
      int newCaretPos = str.indexOf("${caret}");
      //delete it from the text
      str = str.substring(0, newCaretPos) + 
                    str.substring(newCaretPos + "${caret}".length());
      
      //we have the new position of the caret and the text
      result = new IndentResult(str, newCaretPos);
    } else {
      //do not touch the insertion string so that the caret does not move
      str = indentAtOffset(syntaxDocument, insertionString, textInsertionOffset, useTabs, numSteps,
          lineSeparator);
      //caret position is unchanged
      result = new IndentResult(str, caretPos);
    }
    return result;
  }
  
  //Return values for lineTagDelta() method.
  private static final int TAG_CLOSE = -1;
  private static final int TAG_OPEN = 1;
  /*No Tag or several tags*/
  private static final int TAG_NONE = 0;
  
  /**
   * Special structure that hold both the text indented and the new position if the caret
   */
  public static class IndentResult{
    public final String text;
    public final int caretOffset;
    public IndentResult(String text, int caretOffset){
      this.text = text;
      this.caretOffset = caretOffset;
    }
  }
}
