package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * This class provides utility methods for manipulating textual content, 
 * such as normalizing white space and computing offsets in documents. 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class TextUtil {
  
  /**
   * A logger for all the logging needs of this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TextUtil.class.getName());

  /**
   * Specifies when text is deemed as being short.
   */
  public static final int SHORT_TEXT_LIMIT = 300;

  /**
   * Beginning of text.
   */
  private static final int STATE_START = 0;

  /**
   * Inside a word.
   */
  private static final int STATE_IN_WORD = 1;

  /**
   * Inside some whitespaces.
   */
  private static final int STATE_IN_SPACE = 2;

  /**
   * Maximum length of a line for which columns of its characters
   * are still calculated.  After that assume columns == offsets.
   */
  private static final int MAX_LINE_LENGTH_FOR_TABS = 2000;
  
  /**
   * Class that helps you manage and track quoting inside a String
   * supports ['] and ["].
   */
  public static class QuoteTracker {

    /**
     * The current quote state: 0 outside quotes, 1 inside double quotes, 2 inside single quotes.
     */
    private int quoteState = 0;

    /**
     * Tracks if you have a double or single quote. The quote state
     * remains unchanged if there was no quote
     * @param ch the current character in the string
     */
    public void track(char ch) {
      // Only the quote kind that opened the state can close it, so a single quote inside double
      // quotes is ignored. There is no escaping, so a backslash before a quote does not stop it
      // from toggling.
      switch (quoteState) {
        case 0: // currently not in quote.
          if (ch == '\"') {
            quoteState = 1;
          } else if (ch == '\'') {
            quoteState = 2;
          }
          break;
        case 1: // currently in double quote
          if (ch == '\"') {
            quoteState = 0;
          }
          break;
        case 2: // currently in single quote
          if (ch == '\'') {
            quoteState = 0;
          }
          break;
        default :
          break;
      }
    }

    /**
     * States if you are currently in a quote. You can have at most one type
     * of quote open at a time ['] and ["]. Escaping is not supported.
     * @return true if you currently are inside a quote.
     */
    public boolean isInQuote() {
      return quoteState != 0;
    }

  }
  
  /**
   * Normalizes and collapses whitespace in the given text. 
   * <p>
   * This method performs a sequence of operations to clean and normalize whitespace in the input text.
   * Leading and trailing whitespace is removed, and multiple consecutive whitespace characters are 
   * collapsed into a single space. Optionally, newline characters can also be collapsed.
   * </p>
   *
   * @param text the original text containing potentially messy white space.
   *             If the text is {@code null}, the method returns {@code null}.
   * @param collapseNewlines if {@code true}, newline characters ({@code '\n'}) will also be collapsed
   *                         along with regular whitespace. If {@code false}, newlines will be preserved.
   * @return a normalized version of the input text, or {@code null} if the input text is {@code null}
   */
  public static String normalizeAndCollapseWhitespace(String text, boolean collapseNewlines) {
    String s = null;

    if (text != null) {
      int n = text.length();
      // means start or last space
      int state = STATE_START;
      // text will be smaller or equal
      StringBuilder sb = new StringBuilder(n / 2);

      for (int i = 0; i < n; i++) {
        char c = text.charAt(i);
        boolean isWS = CharacterClassifier.isWhitespace(c);
        // hmm, check if we need to consider this newline
        if (!collapseNewlines) {
          // just add it
          if (c == '\n') {
            sb.append('\n');
          }
        }
        // A pending space is written only when the next non-whitespace char arrives, so leading
        // and trailing whitespace vanish: "  a \t b  " gives "a b".
        switch (state) {
         case STATE_IN_WORD:
           // last char was a char
           if (isWS) {
             state = STATE_IN_SPACE;
           } else {
             sb.append(c);
           }
           break;
         case STATE_IN_SPACE:
           // last char was a space
           if (!isWS) {
             sb.append(' ').append(c);
             state = STATE_IN_WORD;
           }
           break;
         case STATE_START:
           // processing first char
           // begin with the state according to this char
           if (!isWS) {
             state = STATE_IN_WORD;
             sb.append(c);
           }
          break;
        }
      }
      s = sb.toString();
    }
    return s;
  }

  /**
   * Normalizes whitespace in a StringBuilder by replacing non-space whitespace characters 
   * with a single space character.
   * <p>
   * This method iterates through the characters of the provided StringBuilder and replaces
   * all non-space whitespace characters (such as tabs, newlines, etc.) with a single space.
   * </p>
   *
   * @param sb the StringBuilder to normalize whitespace in. It is modified in place.
   */
  public static void normalizeWhitespace(StringBuilder sb) {
    int n = sb.length();
    for (int i = 0; i < n; i++) {
      char c = sb.charAt(i);
      if (c != ' ' && CharacterClassifier.isWhitespace(c)) {
        // Replaces one char with one char, so the length n and the later indices stay valid. Runs
        // are not collapsed: "a\t\tb" becomes "a  b".
        sb.replace(i, i + 1, " ");
      }
    }
  }
  
  /**
   * Computes the column number of the character at a given offset in a document,
   * considering tab characters and their expansion with the specified tab size.
   * 
   * @param doc The editor document containing the text.
   * @param offset The offset of the character for which the column number is to be calculated.
   * @param tabSz The size of a tab character (i.e., how many spaces a tab is equivalent to).
   * @return The column number of the character at the specified offset, considering tab expansion.
   * @throws BadLocationException If the offset is outside the document's range.
   */
  public static int getColumnNumber(EditorDocument doc, int offset, int tabSz) throws BadLocationException {
    return getColumnNumber(doc, offset, tabSz, false);
  }
  
  /**
   * Computes the column number of the character at a given offset in a document,
   * optionally considering tab characters and their expansion with the specified tab size.
   *
   * @param doc The editor document containing the text.
   * @param offset The offset of the character for which the column number is to be calculated.
   * @param tabSz The size of a tab character (i.e., how many spaces a tab is equivalent to).
   * @param ignoreTabs If true, tabs are not expanded and count as single characters.
   * @return The column number of the character at the specified offset, considering or ignoring tab expansion.
   * @throws BadLocationException If the offset is outside the document's range.
   */
  public static int getColumnNumber(EditorDocument doc, int offset, int tabSz, boolean ignoreTabs) throws BadLocationException {
    // the left position of the line where the offset is located
    int lineStart = doc.getOffsetOfLineStart(doc.getLineOfOffset(offset));
    // the number of chars between the line start and the left offset
    int chNo = offset - lineStart;

    int column = 0;
    if (ignoreTabs) {
      // Ignore tabs.
      column = chNo;
    }
    else {
      LineEndSegment lineEndSegment = new LineEndSegment(doc, lineStart);
      int length = lineEndSegment.length();
      // For lines of MAX_LINE_LENGTH_FOR_TABS chars or more, tabs count as one column, which
      // avoids scanning very long lines.
      if (length < MAX_LINE_LENGTH_FOR_TABS) {
        int i = 0;
        // Visits only the chars before offset, so the result is 0-based: the first char of a line
        // is column 0.
        while (i < length && (i + 1) <= chNo) {
          char ch = lineEndSegment.charAt(i);
          if (ch == '\t') {
            if (tabSz != 0) {
              // A tab jumps to the next multiple of tabSz. With tabSz 4, column 3 becomes 4 and
              // column 4 becomes 8. With tabSz 0, tabs add no columns.
              column = column - (column % tabSz);
              column += tabSz;
            }
          } else {
            column++;
          }
          i++;
        }
      } else {
        // The line is so long, assume that the tabs don't matter.
        column = chNo;
      }
    }
    return column;
  }
  
  /**
   * Returns a snippet of the text considering word bounds.
   * The index should be greater than 0 and the text length should be greater than index.
   *
   * @param text The text
   * @param index The text index
   * @return The text considering word bounds
   */
  public static String getSomeTextConsideringWordBounds(String text, int index) {
    String result = text;
    
    // If index is 0 or less, text is null, or the length is not greater than index, the text is
    // returned unchanged and without "...".
    if (index > 0 && text != null && text.length() > index) {
      // Eliminate the words cut at the end.
      char c = text.charAt(index);
      if (CharacterClassifier.isWhitespace(c)) {
        result = text.substring(0, index);
      } else {
        int i = index;
        // Walks back to the nearest whitespace before index and cuts there. For "hello world" and
        // index 8, it stops at 5 and gives "hello...". If no whitespace is found, the result is
        // empty and no "..." is added.
        while (!CharacterClassifier.isWhitespace(c) && i > 0) {
          i--;
          c = text.charAt(i);
        }
        
        result = text.substring(0, i);
      }
      
      if (result.length() > 0) {
        StringBuilder sb = new StringBuilder(result);
        sb.append("...");
        result = sb.toString();
      }
    }
    
    return result;
  }
  

  /**
   * Replace all occurrences of the given strings.
   * Analyze the given string using the provided marker.
   * Replace all strings with the given ID with the new string.
   * 
   * @param s The string to analyze
   * @param oldStr The old string
   * @param newStr The new string
   * @param marker The marker used to analyze the string
   * @param id the string ID (ex: Token.LITERAL1)
   * @return The string
   */
  public static String replaceAll(String s, String oldStr, String newStr, TokenMarker marker, byte id) {
    String[] lines = s.split("\n");
    StringBuilder sb = new StringBuilder();
    // The marker must know about every line index before markTokensSync is called for it.
    marker.insertLines(0, lines.length);
    for (int i = 0; i < lines.length; i++) {
      if (i > 0) {
        sb.append('\n');
      }
      int idx = 0;
      LineInfoTokens tokens = marker.markTokensSync(lines[i], i);
      TokenInfo tInfo = new TokenInfo();
      for (int j = 0; j < tokens.getSize(); j++) {
        tokens.getTokenInfo(j, tInfo);
        
        // Tokens are taken to cover the line back to back, so idx is the start of the current
        // token.
        String tk = lines[i].substring(idx, idx + tInfo.length);
        if (tInfo.id == id) {
          // String.replaceAll treats oldStr as a regular expression and newStr as a replacement in
          // which '$' and '\' are special.
          tk = tk.replaceAll(oldStr, newStr);
        }
        sb.append(tk);

        idx += tInfo.length;
      }
    }
    
    return sb.toString();
  }
  
  /**
   * Return the text with the XML markup removed.
   * @param text The text.
   * @return Text stripped of XML markup.
   */
  public static String getTextWithoutTags(String text) {
    String strippedText = null;
    if (text != null) {
      StringBuilder sb = new StringBuilder();
      
      TokenMarker marker = TokenMarkerFactory.newTokenMarker("text/xml");
      // The whole text is marked as the single line 0, so offsetInLine is an offset into text.
      marker.insertLines(0, 1);
      Token token = marker.markTokens(text, 0);
      // 127 marks the end of the tokens, 0 plain text
      while (token != null && token.id != 127) {
        if (token.id == 0) {
          sb.append(text.substring(token.offsetInLine, token.offsetInLine + token.length));
        }
        token = token.next;
      }
      strippedText = sb.toString();
    }
    return strippedText;
  }

  /**
   * Delegates method call.
   * @see TextUtil#normalizeAndCollapseWhitespace(String, boolean)
   */
  public static String normalizeAndCollapseWhitespace (String text) {
    return normalizeAndCollapseWhitespace(text, true);
  }
  
  /**
   * Counts the occurrences of the given char before the offset, the non white space
   * chars between the last occurrence and the offset, and checks if the char before
   * the offset is a white space.
   *
   * @param offset The offset in the document.
   * @param doc the text component
   * @param ch character to search for.
   * @return list with the char count, the non white space char count and
   * whether the char before the offset is a white space
   * @throws BadLocationException If an error occurs
   * @see TextUtil#computeNonWSCharCount(javax.swing.text.Document, int, int)
   */

  public static List computeChNumberAndOffset(
    int offset, Document doc, char ch) throws BadLocationException {
    List list = new ArrayList(2);
    int chCount = 0;
    int lastChLeftPos = 0;
    int idx = 0;
    // Reads the text in chunks of 20. The last chunk is shortened to end exactly at offset: for
    // offset 45 the chunks are 0-20, 20-40 and 40-45.
    int chunkLen = 20;
    // NOTE: might raise a bad location exception
    
    // process the text in chunks
    for (int leftPos= 0; leftPos < offset; leftPos += chunkLen) {
      if (leftPos + chunkLen > offset) {
        chunkLen = offset - leftPos;
      }
      String txt = doc.getText(leftPos, chunkLen);
      for (int i = 0; i < chunkLen; i++) {
        // get the char count
        if (txt.charAt(i) == ch) {
          chCount++;
          // Position just after the latest match. It stays 0 if ch never occurs, and then the
          // non-whitespace count starts at the document start.
          lastChLeftPos = leftPos + i + 1;
        }
      }
    }
    // compute the non white space char count
    int nonWsChCount = computeNonWSCharCount(doc, lastChLeftPos, offset);
    boolean lastCharIsWhiteSpace = false;
    // For offsets of 1 or less, the flag is reported as false without reading the document.
    if (offset > 1) {
      lastCharIsWhiteSpace = CharacterClassifier.isWhitespace(doc.getText(offset - 1, 1).charAt(0));
    }
    // aggregate the results
    list.add(NumberParserUtil.valueOfInteger(chCount));
    list.add(NumberParserUtil.valueOfInteger(nonWsChCount));
    list.add(Boolean.valueOf(lastCharIsWhiteSpace));
    
    return list;
  }

  /**
   * Compute the non white space chars between pos1 and pos 2
   * and returns this count.
   *
   * @param doc
   *          The doc
   * @param pos1
   *          The first offset
   * @param pos2
   *          The second offset
   * @return The number of non-white spaces between the two offsets.
   *         
   * @throws BadLocationException If an error occurs
   */
  public static int computeNonWSCharCount(Document doc, int pos1, int pos2)
    throws BadLocationException {
    int count = 0;
    // pos2 must not be less than pos1. Otherwise the length is negative and the document rejects
    // the range.
    String chunk = doc.getText(pos1, (pos2 - pos1));

    for (int j = 0; j < chunk.length(); j++) {
      char c = chunk.charAt(j);
      if (!CharacterClassifier.isWhitespace(c)) {
      	count++;
      }
    }
    return count;
  }

  /**
   * Computes the offset after the given number of occurrences of a char, moved
   * after the given number of non white space chars.
   *
   * @param count The number of occurrences of the char.
   * @param extraOffset The number of non white space chars to skip after the char.
   * @param doc The document.
   * @param ch The char to search for.
   * @param fixOffsetForEmptyIfPossible If true, the offset is moved after the following white spaces.
   * @return The computed offset.
   * @throws BadLocationException If an error occurs
   */
  public static int getOffsetAfterChAndOffset(
      int count,
      int extraOffset,
      Document doc,
      char ch,
      boolean fixOffsetForEmptyIfPossible)
    throws BadLocationException {
    
    int chTotalCount = 0;
    int offset = 0;
    
    // With count 0 or less, the search starts at offset 0 with no char skipped.
    if (count > 0) {
      // need to look into the doc to get the char offset
      int chunkLen = 20;
      int docLen = doc.getLength();
      chunks:
      for (int leftPos = 0; leftPos < docLen; leftPos += chunkLen) {
        if (leftPos + chunkLen > docLen) {
          chunkLen = docLen - leftPos;
        }
        String txt = doc.getText(leftPos, chunkLen);
        for (int i = 0; i < chunkLen; i++) {
          // get the char count
          if (txt.charAt(i) == ch) {
            chTotalCount++;
            if (chTotalCount >= count) {
              offset = i + leftPos;
              break chunks;
            }
          }
        }
      }
      // correct the position
      if (docLen > 0) {
        // Moves just past the found char, the same position computeChNumberAndOffset records as
        // lastChLeftPos.
        offset++;
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("The last "+ch+" was fond at: " + offset);
    }
    // correct the position according to the extraoffset (chs counted)
    offset = getOffsetAfterNonWSChars(extraOffset, doc, offset);
    if (fixOffsetForEmptyIfPossible) {
      // move after the white space if possible
      int newLeft = offset;
      boolean posWasMoved = false;
      // The scan stops before the last two chars. If only whitespace is met, the offset stays
      // where it was.
      while (newLeft < doc.getLength() -2) {
        if (!CharacterClassifier.isWhitespace(doc.getText(newLeft, 1).charAt(0))) {
          // found
          posWasMoved = true;
          break;
        }
        newLeft++;
      }
      if (posWasMoved) {
        // corect if found
        offset = newLeft;
      }
    }
    return offset;
  }

  /**
   * Computes the offset after the given number of non white space chars, starting from a position.
   *
   * @param nonWsChCount The number of non white space chars to skip.
   * @param doc The document.
   * @param startPos The start position.
   * @return The computed offset.
   * @throws BadLocationException If an error occurs
   */
  public static int getOffsetAfterNonWSChars(int nonWsChCount, Document doc, int startPos)
    throws BadLocationException {
    int offset = startPos;
    if (nonWsChCount > 0) {
      // need to look into the doc to get the non white space chars
      int chunkLen = 20;
      int docLen = doc.getLength();
      LOG.debug("----------");
      for (int leftPos = startPos; leftPos < docLen; leftPos += chunkLen) {
        if (leftPos + chunkLen >= docLen) {
          chunkLen = docLen - leftPos;
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("leftPos len endPos: " + leftPos + "  " + chunkLen + "  " + docLen);
        }
        String txt = doc.getText(leftPos, chunkLen);
        if (LOG.isDebugEnabled()) {
          LOG.debug("text: |" + txt + "|");
        }
        for (int i = 0; i < chunkLen; i++) {
          // The offset is advanced before the check, so the result lies just after the
          // nonWsChCount-th non-whitespace char. For "a b" from 0 with count 2, it returns 3.
          offset ++;
          if (!CharacterClassifier.isWhitespace(txt.charAt(i))) {
            // found
            nonWsChCount--;
            if (nonWsChCount == 0) {
              return offset;
            }
          }
        }
      }
    }
    return offset;
  }
  
  /**
   * Eat the string until a non white space is encountered. Each white space
   * is also deleted from stringBuilder
   */
  public static void eatBackUntilNonWhiteSpace(StringBuilder stringBuilder) {
    char currentChar = '\0';
    if (stringBuilder.length() > 0) {
      currentChar = stringBuilder.charAt(stringBuilder.length() - 1);
      // '\0' marks an empty builder, so a trailing '\0' char also stops the deletion.
      while (currentChar != '\0' && CharacterClassifier.isWhitespace(currentChar)) {
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        if (stringBuilder.length() > 0) {
          currentChar = stringBuilder.charAt(stringBuilder.length() - 1);
        } else {
          currentChar = '\0';
        }
      }
    }
    
  }
}
