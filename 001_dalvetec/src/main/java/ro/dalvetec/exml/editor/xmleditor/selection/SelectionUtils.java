package ro.dalvetec.exml.editor.xmleditor.selection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.contentcompletion.xml.XmlCompletionContext;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.BracketMatcher;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Utility class. Computes selection based on caret position.
 */
public class SelectionUtils {
  /**
   * Stores the lexer token ids used for the navigation of the xpath expressions.
   */
  private static final Map<String, byte[]> lexerTokenIds = new HashMap<String, byte[]>();
  static{
    byte[] ids = new byte[]{15, 14, 16, 8, 7};
    // Arrays.binarySearch in getXPathTokenRange needs this array sorted ascending, so any ids
    // added here must still pass through this sort.
    Arrays.sort(ids);
    // The key has to match the TokenInfo.sTokenMarkerName of the second-level lexer. Only tokens
    // from that lexer whose ids appear in this array can be selected as an XPath range.
    lexerTokenIds.put("XQUERY-XPATH", ids);
  }

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SelectionUtils.class);
  
  /**
   * Private ctor.
   */
  private SelectionUtils() {}

  /**
   * Get attributes selection
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @return attributes selection
   */
  public static Selection selectAttributes(SyntaxDocumentBase sdb,
      int offset) {
    Selection s = new Selection();
    
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      try {
        // The line is one-based and the column comes from sdb. The final true is passed on to the
        // tree lookup unchanged.
        ITokenItem ti = tree.getTokenItemAt(sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
        if (ti != null && ti.getType() == 1) {
          ITokenItem te = tree.getTagCloseTokenItem(ti);
          if  (te != null && (te.getType() == 3 || te.getType() == 5)) {
            // Tree items hold zero-based lines, and sdb takes one-based lines, hence the +1. The
            // selection starts just after the open-tag name token and ends at the column where the
            // closing token starts.
            s.start = sdb.getOffsetOfLineStart(ti.getLine() + 1) + ti.getColumn() + ti.getLength();
            s.end = sdb.getOffsetOfLineStart(te.getLine() + 1) + te.getColumn();
          }
        }
      } catch (BadLocationException e) {
        logger.error("Invalid position. Could not select attributes", e);
        s.start = -1;
        s.end = -1;
      }
    }
    
    return s;
  }
  
  /**
   * Get the content of the selection
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @param inChildRange indicates if offset is located in one of its children ranges
   * @param contentOnly indicates only the content should be selected
   * @param strict only the element selection matches
   * @param compute if true, the parent is used when the offset is inside an open tag or at the end of the matching end token
   * @return element content selection
   */
  public static Selection getElementSelection(SyntaxDocumentBase sdb,
      int offset, OffsetRange inChildRange, boolean contentOnly, boolean strict, boolean compute) {
    
    Selection s = new Selection();
    
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      try {
        if (inChildRange != null) {
          int start = inChildRange.getStart();
          int end = inChildRange.getEnd();
          // The item is looked up at the end of the child range. If that item reaches past the
          // range start, the offset moves one character into the item so that the later lookup
          // resolves to it and not to its neighbour.
          ITokenItem ti = tree.getTokenItemAt(sdb.getLineOfOffset(end), sdb.getColumnOfOffset(end), true);
          if (ti != null) {
            int elementOffset = sdb.getOffsetOfLineStart(ti.getLine() + 1) + ti.getColumn();
            int eleEnd = elementOffset + ti.getLength();
            if (eleEnd > start) {
              offset = elementOffset + 1;
            }
          }
        }
        ITokenItem ti = tree.getTokenItemAt(sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);

        if (ti != null && compute) {
          ITokenItem matchingToken = ti.getMatchingTokenItem();
          // When the caret is inside an open tag, or right after the end token of the matched
          // pair, the selection moves up to the parent element.
          if (isInsideOpenTag(sdb, offset) || isAtTokenEnd(sdb, offset, matchingToken)) {
            ti = ti.getParent();
          }
        }

        if (ti != null) {
          int tiStart = sdb.getOffsetOfLineStart(ti.getLine() + 1) + ti.getColumn();
          int tiEnd = sdb.getOffsetOfLineStart(ti.getLine() + 1) + ti.getColumn() + ti.getLength();
          if (ti.getType() == 1) {
            // The closing token of the tag may be null
            ITokenItem te = tree.getTagCloseTokenItem(ti);
            // Only an element whose open tag is closed by a type 3 or 5 token can be selected. Any
            // other close, or none at all, returns an empty selection.
            if (te != null && (te.getType() == 3 || te.getType() == 5)) {
              tiEnd = sdb.getOffsetOfLineStart(te.getLine() + 1) + te.getColumn() + te.getLength();
            } else {
              return s;
            }
          }
          
          ITokenItem matchingTokenItem = ti.getMatchingTokenItem();
          if (matchingTokenItem != null) {
            int tmStart = sdb.getOffsetOfLineStart(matchingTokenItem.getLine() + 1) + matchingTokenItem.getColumn();
            // Select content
            if(!strict) {
              contentOnly = false;
              // If the caret sits exactly at the end of the open tag or at the start of the end
              // tag, only the content is selected. Anywhere else the whole element is selected.
              // This toggling applies only when strict is false.
              if (tiEnd == offset) {
                // Caret offset is at the end of the open tag, toggle
                contentOnly = true;
              } else if (offset == tmStart) {
                // Caret offset is at the start of the end tag, toggle
                contentOnly = true;
              }
            }
            if(!contentOnly){
              // Select tag
              s.start = tiStart;
              // The end is the end of the matching token, so the full element is covered from the
              // start of the open tag through the end tag.
              s.end = tmStart + matchingTokenItem.getLength();
              return s;
            } else {
              // Select content
              if (matchingTokenItem.getType() == 6) {
                s.start = tiEnd;
                s.end = tmStart;
              }
              return s;
            }
            
          } else if(!contentOnly){
            // An item with no matching token can only be selected as a whole when it is type 4.
            if(ti.getType() == 4) {
              // select the token
              s.start = tiStart;
              s.end = tiEnd;
              return s;
            }
          }
        }
      } catch (BadLocationException e) {
        logger.error("Invalid position. Could not select element content", e);
        s.start = -1;
        s.end = -1;
      }  
    }
    return s;    
  }

  /**
   * Calculate if offset is at token end
   * @param sdb source document base
   * @param offset offset to search
   * @param ti token item to compare with
   * @return true, false
   * @throws BadLocationException exception
   */
  private static boolean isAtTokenEnd(SyntaxDocumentBase sdb, int offset, ITokenItem ti) throws BadLocationException {
    // The match must itself be an end token. Otherwise being at its end would wrongly send the
    // selection up to the parent.
    return ti != null && ti.isEnd() && isOffsetAtTokenEnd(sdb, offset, ti);
  }

  /**
   * Calculate if offset is at the end of a token 
   * @param sdb source document base
   * @param offset offset to search
   * @param ti token
   * @return true, false
   * @throws BadLocationException exception
   */
  private static boolean isOffsetAtTokenEnd(SyntaxDocumentBase sdb, int offset, ITokenItem ti) throws BadLocationException {
    return offset == sdb.getOffsetOfLineStart(ti.getLine() + 1) + ti.getColumn() + ti.getLength();
  }
  
  /**
   * Get the content of the attribute value
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @param contentOnly content only
   * @return selection
   */
  public static Selection getQuotedValueSelection(SyntaxDocumentBase sdb, int offset, boolean contentOnly) {
    int selStart = 0;
    int selEnd = -1;
    try {
      if(sdb.getTokenMarker() != null) {
        TokenAtOffset coffset = TokenUtils.getTokenAt(sdb, offset);
        if (coffset != null && (coffset.getType() == 3
            || coffset.getType() == 4)) {
          
          // The id is kept so that the scans across lines only accept continuation tokens of the
          // same quoted-value type.
          byte id = (byte) coffset.getType();
          int line = sdb.getLineOfOffset(offset);
          
          int start = coffset.getStartColumn();
          int end = start + coffset.getText().length();

          // A token that starts at column 0 or runs to the end of the line may continue from or
          // onto another line. In that case the loops below look for the rest of it.
          boolean atStart = ((start > 0) ? true : false);
          boolean atEnd = ((end < sdb.getLineText(line).length()) ? true : false);

          // The +1 and -2 remove the quote characters. For example, a token "ab" starting at
          // column 5 selects columns 6 to 8.
          selStart = sdb.getOffsetOfLineStart(line) + start + 1;
          selEnd = selStart + coffset.getText().length() - 2;

          // Try to expand beyond multiple lines to select the value.
          // First, find out if we're at the start of the value.
          // If we are not, we look for the start quote on the previous lines.
          while (!atStart) {
            line--;
            // The token is read at the end of the previous line, where a value continuing from
            // above must end.
            coffset = TokenUtils.getTokenAtWithType(sdb, sdb.getOffsetOfLineStart(line)
                + sdb.getLineText(line).length(), id);
            if (coffset == null || coffset.getType() != id || coffset.getStartColumn() == -1)
              break;

            start = coffset.getStartColumn();
            atStart = start > 0;
            selStart = sdb.getOffsetOfLineStart(line) + start + 1;
          }

          // Next, do the same thing for the end of the value.
          line = sdb.getLineOfOffset(offset);
          while (!atEnd) {
            // The walk stops once the token ends with a double quote, since the value is then
            // closed. A value closed by an apostrophe is not caught by this test.
            if (coffset == null || 
                coffset.getText().endsWith("\""))
              break;
            // A blank token on the caret line stops the search, so the selection does not spread
            // over empty text.
            if (line == sdb.getLineOfOffset(offset)
                && coffset != null &&
                coffset.getText().trim().isEmpty())
              break;

            line++;
            coffset = TokenUtils.getTokenAtWithType(sdb, sdb.getOffsetOfLineStart(line), id);
            if (coffset == null || coffset.getType() != id || coffset.getStartColumn() == -1)
              break;

            end = coffset.getStartColumn() + coffset.getText().length();
            atEnd = end < sdb.getLineText(line).length();
            // The -1 leaves the closing quote out of the selection.
            selEnd = sdb.getOffsetOfLineStart(line) + coffset.getStartColumn()
                + coffset.getText().length() - 1;
          }
        }
      } else {
        // Find the opening quote
        int startOffset = offset;
        // The value 0 marks that no quote was found. The backward scan also stops at a line break,
        // so this path only matches a value on a single line.
        char start = 0;
        for (int i = startOffset-1; i >= 0; i--) {
          String str = sdb.getText(i,1);
          char ch = str.charAt(0); 
          if (ch == '\n' || ch == '\r' || ch == '"' || ch == '\'') {
            start = ch;
            startOffset = i; 
            break;
          }
        }
        
        if (start != '"' && start != '\'') {
          return null;
        } else {
          selStart = startOffset + 1;
        }

        // Find the closing quote
        char end = ' ';
        int textLength = sdb.getLength();
        for (int i = offset; i < textLength; i++) {
          end = sdb.getText(i,1).charAt(0);
          // The closing character has to be the same kind of quote as the opening one, and it must
          // be found before a line break.
          if (end == '\n' || end == '\r' || end == start) {
            selEnd = i;
            break;
          }
        }
    
        if (end != start) {
          return null;
        }
      }
    } catch (BadLocationException e) {
    }

    // If the scan stops without a matching close, or the tokenizer finds no quoted value, the
    // result is null because selEnd stays -1. With contentOnly, the caret must sit right at one
    // edge of the content.
    if(selEnd == -1
        || (contentOnly && selStart != offset && selEnd != offset)) {
      return null;
    } else {
      Selection s = new Selection();
      s.start = selStart;
      s.end = selEnd;
      return s;
    }
  }

  /**
   * Get the bracket pair selection.
   *
   * @param sdb Source document base.
   * @param offset Caret offset.
   *
   * @return the selection
   */
  public static Selection getBracketPairSelection(SyntaxDocumentBase sdb, int offset) {
    int startOffset = -1;
    int endOffset = -1;
    String BR_PAIRS = "{}[]()";

    try {
      // Assume a closing bracket until an opening one is found
      boolean backward = true;

      if (sdb.getTokenMarker() != null) {
        TokenAtOffset tk = TokenUtils.getTokenAt(sdb, offset);
        if (tk != null) {
          String literal = tk.getText();

          // contains also accepts an empty literal or a multi-character substring such as "}[", so
          // only the first character is used as the bracket.
          if (BR_PAIRS.contains(literal))
          {
            // found bracket, search for matching bracket
            char matchBracket ;
            char bracket = literal.charAt(0);

            // check for opening bracket
            matchBracket = bracket;
            // The pairs string has opening brackets at even indexes and closing ones at odd
            // indexes. This loop checks the openers.
            for (int i = 0; i < BR_PAIRS.length() - 1; i+=2)
            {
              if (bracket == BR_PAIRS.charAt(i))
              {
                matchBracket = BR_PAIRS.charAt(i + 1);
                backward = false;
                break;
              }
            }

            // check for closing bracket
            if (backward)
            {
              for (int i = 1; i < BR_PAIRS.length(); i+=2)
              {
                if (bracket == BR_PAIRS.charAt(i))
                {
                  matchBracket = BR_PAIRS.charAt(i - 1);
                  break;
                }
              }
            }

            int matchOffset = -1;
            BracketSearch bs = new BracketSearch(sdb);
            if (!backward)
            {
              // findMatchingBracket returns offset of match bracket
              matchOffset = bs.findMatchingBracket(bracket, matchBracket, offset, null);
              if (matchOffset != -1)
              {
                startOffset = offset;
                endOffset = matchOffset;
              }
            }
            else
            {
              // findMatchReverseBracket returns offset of match bracket
              // the matched bracket is backward
              // so, the end offset is the origin bracket offset
              matchOffset = bs.findMatchReverseBracket(matchBracket, bracket, offset, null);
              if (matchOffset != -1)
              {
                // The range lies strictly between the brackets. The +1 and -1 leave both bracket
                // characters out.
                startOffset = matchOffset + 1;
                endOffset = offset - 1;
              }
            }
          }
        }
      }
    } catch (Exception badLocationException) {
      logger.error(badLocationException.getMessage(), badLocationException);
    }

    // Brackets that are adjacent or unmatched give an empty or inverted range, and null is
    // returned for them.
    if (startOffset == -1 || endOffset == -1 || endOffset <= startOffset)
    {
      return null;
    }

    Selection s = new Selection();
    s.start = startOffset;
    s.end = endOffset;
    return s;
  }

  /**
   * Get the bracket pair before the caret.
   *
   * @param sdb Source document base.
   * @param offset Caret offset.
   *
   * @return the selection
   */
  public static Selection getBracketPairBeforeCaret(SyntaxDocumentBase sdb, int offset) {
    int startOffset = -1;
    int endOffset = -1;
    String BR_PAIRS = "{}[]()";

    try {
      if (sdb != null && offset > 0) {
        // The character checked is the one just before the caret, not the one at it.
        String c = sdb.getText(offset - 1, 1);
        // Assume a closing bracket until an opening one is found
        boolean backward = true;

        if (BR_PAIRS.contains(c))
        {
          char matchChar;
          char ch = c.charAt(0);

          // check for opening bracket
          matchChar = ch;
          for (int i = 0; i < BR_PAIRS.length() - 1; i+=2)
          {
            if (ch == BR_PAIRS.charAt(i))
            {
              matchChar = BR_PAIRS.charAt(i + 1);
              backward = false;
              break;
            }
          }

          // check for closing bracket
          if (backward)
          {
            for (int i = 1; i < BR_PAIRS.length(); i+=2)
            {
              if (ch == BR_PAIRS.charAt(i))
              {
                matchChar = BR_PAIRS.charAt(i - 1);
                break;
              }
            }
          }

          int matchOffset = -1;
          BracketSearch bs = new BracketSearch(sdb);
          if (!backward)
          {
            // findMatchingBracket returns offset of match bracket
            matchOffset = bs.findMatchingBracket(ch, matchChar, offset, null);
            if (matchOffset != -1)
            {
              startOffset = offset;
              endOffset = matchOffset;
            }
          }
          else
          {
            // findMatchReverseBracket returns offset of match bracket
            // the matched bracket is backward
            // so, the end offset is the origin bracket offset
            matchOffset = bs.findMatchReverseBracket(matchChar, ch, offset, null);
            if (matchOffset != -1)
            {
              startOffset = matchOffset + 1;
              endOffset = offset - 1;
            }
          }
        }
      }
    } catch (BadLocationException badLocationException) {
      logger.error(badLocationException.getMessage(), badLocationException);
    }

    if (startOffset == -1 || endOffset == -1 || endOffset <= startOffset)
    {
      return null;
    }

    Selection s = new Selection();
    s.start = startOffset;
    s.end = endOffset;
    return s;
  }

  /**
   * Get the word selection
   * 
   * @param sdb source document base
   * @param offset offset
   * 
   * @return selection
   */
  public static Selection getWordSelection(SyntaxDocumentBase sdb, int offset) {
    return findWordRange(sdb, offset, null, false);
  }

  /**
   * Get the qname selection
   * 
   * @param sdb source document base
   * @param offset offset
   * 
   * @return selection
   */
  public static Selection getQNameSelection(SyntaxDocumentBase sdb, int offset) {
    // Colons, hyphens and dots count as word characters, so a whole prefixed name such as a:b-c.d
    // is selected.
    Set<Character> exceptionCharSet = new HashSet<Character>();
    exceptionCharSet.add(':');
    exceptionCharSet.add('-');
    exceptionCharSet.add('.');
    return findWordRange(sdb, offset, exceptionCharSet, true);
  }

  /**
   * @return True if a bracket is before the caret offset.
   */
  public static boolean isBracketBeforeCaret(SyntaxDocumentBase sdb, int offset) {
    try {
      if (offset <= 0) {
        return false;
      }

      char c = sdb.getText(offset - 1, 1).charAt(0);
      if (c == '(' || c == '[' || c == '{' || c == ')' || c == ']' || c == '}') {
        return true;
      }
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }

    return false;
  }

  /**
   * Select the word at offset.
   * 
   * @param sdb The source document base.
   * @param offset The offset of the caret.
   * @param exceptionCharSet The set of chars that are allowed to be "inside" the word. May be <code>null</code>.
   * @param fromWordStartOwards If <code>true</code>, then leading spaces are selected until the first other char after the offset.
   * @return The range of the word.
   */
  private static Selection findWordRange(SyntaxDocumentBase sdb, int offset, Set<Character> exceptionCharSet, boolean fromWordStartOwards) {
    Selection s = new Selection();
    int startOffset = -1;
    int endOffset = -1;
    boolean spacesNotAllowed = fromWordStartOwards;

    try {
      int start = -1;
      for (int i = offset; i >= 0; i--) {
        String str = sdb.getText(i,1);
        if (str.length() != 1){
          continue;
        }        
        char ch = str.charAt(0); 
        // Underscore is left out on purpose, so it acts as a word boundary. The exception set puts
        // back characters that should be treated as word characters.
        if(Character.isJavaIdentifierPart(ch) && ch != '_' || (exceptionCharSet != null && exceptionCharSet.contains(ch))){
          continue;
        } 
   
        // The start is the character after the first non-word character found going back. If none
        // is found before offset 0, the word starts at 0.
        start = i + 1;
        break;
      }
      if (start < 0) {
        start = 0;
      }

      int length = sdb.getLength();
      int end = length;
      for (int i = offset; i < length; i++) {
        char ch = sdb.getText(i,1).charAt(0);
        // While only spaces have been seen from the offset onward, spaces are skipped, and this
        // holds only when an exception set is given. As soon as any other character appears,
        // spaces end the word again.
        if(spacesNotAllowed && ch != ' '){
          spacesNotAllowed = false;
        }

        if(Character.isJavaIdentifierPart(ch) && ch != '_' || (exceptionCharSet != null && exceptionCharSet.contains(ch)) || (exceptionCharSet != null && ch == ' ' && spacesNotAllowed)){
          continue;
        }

        end = i;
        break;
      }

      startOffset = start;
      endOffset = end;
    } catch (BadLocationException ex) {
    }

    // If an exception ends the scan early, start can be past end. This collapses the result to an
    // empty range.
    if (startOffset > endOffset) {
      startOffset = endOffset;
    }

    s.start = startOffset;
    s.end = endOffset;
    return s;
  }

  /**
   * Tell if the offset is inside (part of) a text content
   * 
   * @param sdb source document
   * @param offset caret offset
   * @return true if offset is inside text, false otherwise
   * @throws BadLocationException b
   */
  public static boolean isInXmlText(final SyntaxDocumentBase sdb, final int offset) throws BadLocationException {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      ITokenItem item = tree.getTokenItemAt(
          sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
      return item != null &&
          ! (item instanceof ro.dalvetec.outline.xml.CommentTokenItem) &&
          ! (item instanceof ro.dalvetec.outline.xml.ProcessingInstructionTokenItem);
    }
    return false;
  }

  /**
   * Tell if the offset is inside (part of) a text content, inside an open tag
   * 
   * @param sdb source document
   * @param offset caret offset
   * @return true if offset is inside text, false otherwise
   * @throws BadLocationException b
   */
  public static boolean isInXmlContent(SyntaxDocumentBase sdb, int offset) throws BadLocationException {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      ITokenItem item = tree.getTokenItemAt(
          sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
      return item != null &&
          ! (item instanceof ro.dalvetec.outline.xml.CommentTokenItem) &&
          ! (item instanceof ro.dalvetec.outline.xml.ProcessingInstructionTokenItem) &&
          (item.getParent() != null || ! isInsideOpenTag(sdb, offset));
    }
    return false;
  }

  /**
   * Tell if the token at offset has a matching end tag
   * 
   * @param sdb source document
   * @param offset caret offset
   * @return true if the token at offset has a matching end tag, false otherwise
   * @throws BadLocationException b
   */
  public static boolean isAtMatchedTagEnd(SyntaxDocumentBase sdb, int offset) throws BadLocationException {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      ITokenItem item = tree.getTokenItemAt(
          sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
      if (item != null &&
          ! (item instanceof ro.dalvetec.outline.xml.DoctypeTokenItem) &&
          ! (item instanceof ro.dalvetec.outline.xml.CommentTokenItem) &&
          ! (item instanceof ro.dalvetec.outline.xml.CDataTokenItem) &&
          ! (item instanceof ro.dalvetec.outline.xml.ProcessingInstructionTokenItem)) {
        ITokenItem matchingTokenItem = item.getMatchingTokenItem();
        if (matchingTokenItem != null &&
            matchingTokenItem.getType() == 6) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Tell if the offset is at an open tag start
   * @param sdb source document
   * @param offset offset
   * @return true or false
   * @throws BadLocationException bad location exception
   */
  public static boolean isTagStart(final SyntaxDocumentBase sdb, final int offset) throws BadLocationException {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {

      ITokenItem ti = tree.getTokenItemAt(sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
      if (ti != null) {
        if (ti.getType() == 1) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Tell the offset of the neighbor token
   * 
   * @param sdb source document
   * @param offset caret offset
   * @param fromOffset if true, search forward from the caret line, else backward from the caret offset
   * @return the end offset of the neighbor token or -1
   */
  public static int findAdjacentTokenOffset(final SyntaxDocumentBase sdb, int offset, boolean fromOffset) {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    int res = -1;
    
    if (tree != null) {
      try {
        // The iterators take zero-based lines, while getLineOfOffset returns a one-based line.
        int lineIndex = sdb.getLineOfOffset(offset) - 1;
        int columnIndex = sdb.getColumnOfOffset(offset);
        
        Iterator it = null;
        if (fromOffset) {
          // Walks forward, line by line; ForwardTokenIterator walks back from a position.
          it = new ro.dalvetec.outline.TokenItemIterator(tree, lineIndex);
        } else {
          it = new ro.dalvetec.outline.ForwardTokenIterator(tree, lineIndex, columnIndex);
        }
        
        while (it.hasNext()) {
          ITokenItem ti = (ITokenItem) it.next();

          // Tokens on the caret's own side are skipped. Only tokens beyond the caret in the search
          // direction are used.
          if ((fromOffset && (ti.getColumn() + ti.getLength() <= columnIndex && ti.getLine() <= lineIndex))
              || (! fromOffset && (ti.getColumn() + ti.getLength() >= columnIndex && ti.getLine() >= lineIndex))) {
            continue;
          }
          switch (ti.getType()) {
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10: {
            int tiEnd = getTokenEndOffset(sdb, ti);
            // A token that ends exactly at the offset is skipped, so repeated calls keep moving
            // on.
            if (tiEnd != offset) {
              res = tiEnd;
              return res;
            }
            break;
          }
          }
        }
      } catch (BadLocationException e) {
      }
    }
    return res;
  }

  /**
   * Get token end offset
   * @param sdb source document
   * @param ti token
   * @return offset
   * @throws BadLocationException b
   */
  private static int getTokenEndOffset(final SyntaxDocumentBase sdb, ITokenItem ti) throws BadLocationException {
    int tiLine = ti.getLine();
    int tiCol = ti.getColumn();
    int tiLen = ti.getLength();
    return sdb.getOffsetOfLineStart(tiLine + 1) + tiCol + tiLen;
  }

  /**
   * Get the line selection.
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @return line selection
   */
  public static Selection getLineSelection(SyntaxDocumentBase sdb, int offset) {
    Selection s = new Selection();
    try {
      int lineIndex = sdb.getLineOfOffset(offset);
      s.start = sdb.getOffsetOfLineStart(lineIndex);
      s.end = sdb.getOffsetOfLineEnd(lineIndex);
    } catch (BadLocationException e) {
      logger.error("Invalid position. Could not select attributes", e);
      s.start = -1;
      s.end = -1;
    } 
    return s;
  }

  /**
   * Tell if the offset is inside an opened tag.
   * 
   * @param sdb source document
   * @param offset caret offset
   * @return true if offset is inside an opened tag, false otherwise.
   * @throws BadLocationException b
   */
  public static boolean isInsideOpenTag(SyntaxDocumentBase sdb, int offset) throws BadLocationException {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    boolean isInside = false;
    if (tree != null) {
      int lineIndex = sdb.getLineOfOffset(offset) - 1;
      int columnIndex = sdb.getColumnOfOffset(offset);
      Iterator it = new ro.dalvetec.outline.ForwardTokenIterator(tree, lineIndex, columnIndex);
      try {
        // Only the nearest token before the caret is examined. With no token at all, the iterator
        // throws NoSuchElementException, which is read as outside.
        ITokenItem ti = (ITokenItem) it.next();
        switch (ti.getType()) {
        case 2: 
        case 4: 
        case 5: 
        case 6:
        case 7:
        case 8:
        case 9:
        case 10: {
          int tiEnd = getTokenEndOffset(sdb, ti);
          // For these types the caret is inside only while it is before the token's end. A type 1
          // token counts as inside at any offset.
          if (offset < tiEnd) {
            isInside = true;
          }
          break;
        }
        case 1: {
          isInside = true;
          break;
        }
        }
      } catch (NoSuchElementException e) {
      }
    }
    return isInside;
  }

  /**
   * Get the comment selection.
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @return comment selection 
   */
  public static Selection getCommentSelection(SyntaxDocumentBase sdb, int offset) {
    Selection s = null;
    
    try {
      // If no token is found at the caret, the token one character further on is tried, so a caret
      // just before a comment delimiter still finds it.
      ITokenItem tokenRight = sdb.getLeftTokenItem(offset);
      if (tokenRight == null && offset < sdb.getLength()) {
        tokenRight = sdb.getLeftTokenItem(offset + 1);
      }
      if (tokenRight != null && tokenRight.getMatchingTokenItem() != null) {
        if (tokenRight.getType() == 7 
            || tokenRight.getType() == 8) {
          
          ITokenItem tokenLeft = 
              tokenRight.getType() == 7 ? tokenRight : tokenRight.getMatchingTokenItem();
          tokenRight = 
              tokenRight.getType() == 8 ? tokenRight : tokenRight.getMatchingTokenItem();
          
          // The comment body starts right after the four characters of "<!--", and it ends where
          // the closing token starts.
          int tokenLeftStart = sdb.getOffsetOfLineStart(tokenLeft.getLine() + 1) + tokenLeft.getColumn() + "<!--".length();
          int tokenRightStart = sdb.getOffsetOfLineStart(tokenRight.getLine() + 1) + tokenRight.getColumn();
          // The comment content is selected only when the caret sits exactly at the start or the
          // end of the body.
          if (offset == tokenLeftStart || offset == tokenRightStart) {
            s = new Selection();
            s.start = tokenLeftStart;
            s.end = tokenRightStart;
          }
        }
      }
    } catch (Exception ex) {
      logger.error("Invalid position. Could not select comment", ex);
    }
    return s;
  }

  /**
   * Tells if there is any attribute at offset.
   * 
   * @param sdb The source document base.
   * @param offset The offset to check.  
   * 
   * @return <code>true </code> if there is any attribute at the given offset.
   */
  public static boolean hasAttributeAt(SyntaxDocumentBase sdb, int offset) {
    Attribute attr = null;
    try {
      attr = getAttributeAt(sdb, offset);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }

    return attr != null;
  }

  /**
   * Get attribute at a given offset.
   * @param sdb source doc base
   * @param offset offset
   * @return attribute
   * @throws BadLocationException ble
   */
  private static Attribute getAttributeAt(SyntaxDocumentBase sdb, int offset)
      throws BadLocationException {
    Attribute attr = null;
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null && sdb.isXmlAware()) {
      ITokenItem ti = tree.getTokenItemAt(
          sdb.getLineOfOffset(offset), sdb.getColumnOfOffset(offset), true);
      if (ti != null) {
        // The item found at the offset is cast to XmlTokenItem without a check. isXmlAware gates
        // this path.
        attr = AttributeUtil.getAttributeAtOffset(AttributeUtil.getAttributes(
            new XmlCompletionContext(offset, sdb).getElementContext().getPrefixNamespaceMapping(),
            (XmlTokenItem) ti, sdb), offset, false);
      }
    }

    return attr;
  }

  /**
   * Get the attribute value selection at caret.
   * 
   * @param sdb source document base
   * @param offset caret offset
   * @return attribute value selection 
   */
  public static Selection getAttributeValueSelection(SyntaxDocumentBase sdb,
      int offset)
  {
    Selection s = null;
    Attribute attr = null;
    try {
      attr = getAttributeAt(sdb, offset);
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }

    if (attr != null) {
      if (offset >= attr.getNameStartOffset() && offset <= attr.getNameEndOffset()) {
        s = new Selection();
        s.start = attr.getNameStartOffset();
        // With the caret on the name, the selection spans from the name through one character past
        // the value end.
        s.end = attr.getValueEndOffset() + 1;
      } else {
        s = new Selection();
        s.start = attr.getValueStartOffset();
        s.end = attr.getValueEndOffset();
      }
    }

    return s;    
  }

  /**
   * Get the complete xpath selection if the value of the attribute is a xpath
   * expression.
   * 
   * @param sdb source document base
   * @param offset caret offset
   * 
   * @return complete xpath selection
   */
  public static Selection getXPathSelection(SyntaxDocumentBase sdb, int offset) {
    Selection s = null;
    Attribute attr = null;
    try {
      attr = getAttributeAt(sdb, offset);
      if (attr != null) {
        s = getXPathTokenRange(sdb, offset);
      }
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }


    return s;    
  }

  /**
   * Get the xpath lexer token range at the offset.
   * 
   * @param sdb Source document base.
   * @param offset Offset.
   * @return The XPath sub-token range or <code>null</code> if not successful.
   */
  private static Selection getXPathTokenRange(SyntaxDocumentBase sdb, int offset) {
    Selection s = null;
    TokenMarker tokenMarker = sdb.getTokenMarker();
    String[] allLexerNames = tokenMarker.getAllLexerNames();
    // Arrays.binarySearch returns a negative insertion point on a miss, not only -1. This test
    // therefore treats every negative result except -1 as a hit, and it only works reliably when
    // the lexer names are sorted.
    if (allLexerNames.length > 1 && Arrays.binarySearch(allLexerNames, "XQUERY-XPATH") != -1){
      try {
        int line = sdb.getLineOfOffset(offset);
        int carretOffsetFromLine = sdb.getColumnOfOffset(offset);
        // The token marker takes a zero-based line here, while sdb.getLineOfOffset gives a
        // one-based line, hence the minus one. getOffsetOfLineStart below gets the one-based value
        // unchanged.
        LineInfoTokens lineInfoTokens = tokenMarker.getSecondLevelLineTokens(line - 1);
        TokenInfo infoToken = new TokenInfo();
        for (int i = 0; i < lineInfoTokens.getSize(); i++) {
          lineInfoTokens.getTokenInfo(i, infoToken);
          // A token covers the caret when offsetInLine <= column < offsetInLine + length. For
          // example, a token at column 4 with length 3 covers columns 4, 5 and 6, but not 7.
          if (infoToken.offsetInLine <= carretOffsetFromLine
              && infoToken.offsetInLine +  infoToken.length > carretOffsetFromLine) {
            byte [] tokenIds = lexerTokenIds.get(infoToken.sTokenMarkerName);
            // As above, a miss from binarySearch can be any negative number, so only a result of
            // exactly -1 is rejected.
            if(tokenIds != null && Arrays.binarySearch(tokenIds, infoToken.sId) != -1) {
              int lineStart = sdb.getOffsetOfLineStart(line);
              s = new Selection();
              s.start = lineStart + infoToken.offsetInLine;
              s.end = s.start + infoToken.length;
            }
            // Only the first token covering the caret is examined. If its id is not listed, the
            // result stays null and no later token is tried.
            break;
          }
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return s;
  }

  /**
   * Find element tag offsets.
   *   
   * @param sdb source document base
   * @param offset the line number
   * @return tag offset
   */
  public static int[] getElementTagOffsets(SyntaxDocumentBase sdb, int offset) {
    final LiveTreeModel tree = sdb.getLiveTreeModel();
    if (tree != null) {
      // The offset parameter is used as a one-based line number here, not as a character offset.
      ITokenItem ti = tree.getTokenItemOnLine(offset - 1);
      if (ti != null && ti.isStart()) {
        ITokenItem te = ti.isEnd() ? ti : ti.getMatchingTokenItem();
        if (te != null && te.isEnd()) {
          try {
            String lineText = sdb.getLineText(te.getLine() + 1).toString();
            int tLineEnd = te.getColumn() + te.getLength();
            if (tLineEnd <= lineText.length()) {
              String eol = lineText.substring(tLineEnd);
              // Offsets are returned only when nothing but whitespace follows the end tag on its
              // line.
              if (eol.trim().isEmpty()) {
                int[] tags = new int[2];
                tags[0] = sdb.getOffsetOfLineStart(offset) + ti.getColumn();
                tags[1] = sdb.getOffsetOfLineStart(te.getLine() + 1) + te.getColumn() + te.getLength();
                return tags;
              }
            }
          } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
    return null;
  }

  /**
   * Selection
   */
  public static class Selection {
    /**
     * Start
     */
    public int start = -1;
    /**
     * End
     */
    public int end = -1;
    /**
     * Returns if the selection is empty
     * @return true, false
     */
    public boolean isEmpty2() {
      // -1 is the unset marker, so a selection that was never filled in also counts as empty.
      return start == -1 || end == -1 || start == end;
    }
    @Override
    public String toString() {
      return "Selection: (" + start + " - " + end + ")";
    }
    @Override
    public boolean equals(Object obj) {
      if(obj instanceof Selection) {
        Selection s = (Selection)obj;
        return start == s.start && end == s.end;
      }
      return false;
    }
    @Override
    public int hashCode() {
      // The hash uses the same two fields as equals.
      return (start + "-" + end).hashCode();
    }
  }

  /**
   * Bracket matching utility class.
   */
  private static class BracketSearch extends BracketMatcher {
    /**
     * Constructor
     * 
     * @param sdb source document base
     */
    public BracketSearch(SyntaxDocumentBase sdb) {
      super(sdb);
    }

    @Override
    protected void onMatchFound(int offset, char bracket)
    throws BadLocationException {}

    @Override
    protected void onNoMatch() {}
  }
}
