package ro.dalvetec.document;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.ElementTokenItem;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Utility class used to tweak a self closing tag during typing.
 */
public class SelfClosingUtil {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(SelfClosingUtil.class);

  /**
   * Private constructor. 
   */
  private SelfClosingUtil() {
  }
  
  /**
   * Complete the closing start tag. Inserts the matching end tag after a typed '>' of a start tag.
   * 
   * @param document The document for which the closing tag should be completed.
   * @param offset The offset where the user key was pressed.
   * @return <code>true</code> if text transformed.
   */
  public static boolean completeClosingTag(final SyntaxDocumentBase document, final int offset) {
    // Both the document and its live tree model are needed to find the start tag, so without
    // either nothing is completed.
    if (document == null || document.getLiveTreeModel() == null) {
      return false;
    }
    
    try {
      int line = document.getLineOfOffset(offset);
      // Test if was inserted the '>' character.
      char key = ' ';
      // At the line end there is no character to read, so key stays blank and the method returns
      // false.
      if (document.getOffsetOfLineEnd(line) > offset) {
        // Not at the line end get the character at offset.
        key = document.getText(offset, 1).charAt(0);
      }
      if (key != '>') {
        // Do not change anything.
        return false;
      }
      // Only a start tag item of type 1 or 2 that has no matching item yet gets an end tag. A tag
      // that is already matched is left alone.
      ITokenItem item = document.getLiveTreeModel().findTokenItemBefore(line, document.getColumnOfOffset(offset));
      // Get the start tag item where the user inserted the closing tag '>'.
      if (item != null && (item.getType() == 1 
          || item.getType() == 2) && item.getMatchingTokenItem() == null) {
        // Item lines are one lower than the line numbers getOffsetOfLineStart takes, hence the +
        // 1.
        int offsetOfTagItem = document.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
        // Scans from just after the tag's own '<' through the typed '>'. For example, a tag at 10
        // and '>' at 15 checks offsets 11 to 15.
        if (document.getText(offsetOfTagItem + 1, offset - offsetOfTagItem).indexOf('<') != -1) {
          // There is already a '<' character typed after the tag.
          return false;
        }
        
        StringBuilder endTag = new StringBuilder();
        endTag.append("</").append(item.getName()).append(">");
        // The end tag goes after the '>', so typing "<a>" gives "<a></a>".
        document.insertString(offset + 1, endTag.toString(), null);
        return true;
      }
    } catch (BadLocationException e) {
      // A bad location is only logged, and the method falls through to false.
      log.error(e.getMessage(), e);
    }
    
    return false;
  }
  
  /**
   * Complete the empty tag. Removes the end tag that follows a typed "/>" when
   * only whitespace separates them.
   * 
   * @param document The document for which the empty tag should be completed.
   * @param offset The offset where the user key was pressed.
   * @return <code>true</code> if text transformed.
   */
  public static boolean completeEmptyTag(final SyntaxDocumentBase document, final int offset) {
    try {
      // Two characters must exist at offset to read the "/>".
      if (offset + 2 > document.getLength() || document.getLiveTreeModel() == null) {
        return false;
      }
      
      // Test if was inserted the '/>' character.
      String chars = document.getText(offset, 2);
      int line = document.getLineOfOffset(offset);
      int column = document.getColumnOfOffset(offset);
      if (!"/>".equals(chars)) {
        return false;
      }
      
      // Get the tag placed before the cursor.
      ITokenItem startTag = document.getLiveTreeModel().findTokenItemBefore(line, column);
      // Only items of type 1 or 4 can become empty tags.
      if (startTag != null && (startTag.getType() == 1 || startTag.getType() == 4)) {
        // Get the token just behind the start tag.
        ITokenItem token = document.getLiveTreeModel().getNextTokenItem(startTag);
        // For type 1 the end tag is looked for two tokens after the start tag. For type 4 it is
        // looked for in the next token.
        if (startTag.getType() == 1 && token != null) {
          // Skip one more token.
          token = document.getLiveTreeModel().getNextTokenItem(token);
        }
        
        // The following token must be of type 6 and have the same name as the start tag.
        if (token != null && token.getType() == 6 && token.getName().equals(startTag.getName())) {
          // There is an end tag matching the empty tag. 
          
          // Compute the offset of the end tag.
          int offsetOfEndTag = document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
          // Compute the text between "/>" and the beginning of the end tag.
          int insertOffset = offset + 2;
          // After trimming, the gap is empty when only whitespace lies between. For example, "<a/>
          // </a>" leaves two spaces, which trim to nothing.
          CharSequence gap = CharSequenceUtil.trim(
              new SegmentRange(document, insertOffset, offsetOfEndTag));
              
          // Only whitespace may separate the "/>" from the end tag.
          if (gap.length() == 0) {
            // End tag found.
            
            if (token.getType() == 6) {
              // Remove the matching end tag.
              String value = token.getValue();
              // If the end tag value has no closing '>', the removal runs through the end of a
              // following type 3 token.
              if (!value.endsWith(">")) {
                // The end tag is not closed, look at the following token.
                ITokenItem matchingEmptyTag = document.getLiveTreeModel().getNextTokenItem(token);
                if(matchingEmptyTag != null && matchingEmptyTag.getType() == 3){
                  
                  int offsetOfToken = document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
                  // offsetOfToken equals offsetOfEndTag, so the length runs from the end tag to
                  // the end of the next token. For example, an end tag at 20 and a next token at
                  // 23 of length 2 removes 5 characters.
                  int offsetOfMatchingEmptyTag = document.getOffsetOfLineStart(matchingEmptyTag.getLine() + 1)
                      + matchingEmptyTag.getColumn();
                      
                  // Remove the text from the end tag till the end of the following token.
                  document.remove(offsetOfEndTag, offsetOfMatchingEmptyTag + matchingEmptyTag.getLength() - offsetOfToken);
                } else {
                  document.remove(offsetOfEndTag, token.getLength()); // The end tag.
                }
              } else {
                document.remove(offsetOfEndTag, token.getLength()); // The end tag.
              }
            }
            return true;
          }
        }
      }
    } catch (BadLocationException e) {
      log.error(e.getMessage(), e);
    }
    
    return false;
  }
  
  /**
   * Complete an open tag to a self closing tag by inserting "/>".
   * 
   * @param document The document in which the tag is.
   * @param offset The offset to test.
   * 
   * @return <code>true</code> if transformed.
   */
  public static boolean completeSelfClosingTag(final SyntaxDocumentBase document, final int offset) {
    return insertTagEnd(document, offset, false);
  }

  /**
   * The longest start tag looked back over by {@link #isSelfClosingTagEnd(SyntaxDocumentBase, int, boolean)}.
   */
  private static final int MAX_TAG_SCAN = 4096;

  /**
   * Tells whether a '/' ends a start tag, as in <code>&lt;a x="1" /</code>, so typing '&gt;' after
   * it completes a self closing tag. The '/' must not be inside an attribute value nor already
   * followed by '&gt;'.
   *
   * @param document The document.
   * @param offset The offset of the caret.
   * @param slashBeforeOffset <code>true</code> if the '/' is just before the offset (it was just
   * typed), <code>false</code> if it is at the offset.
   * @return <code>true</code> if the '/' ends a start tag.
   */
  public static boolean isSelfClosingTagEnd(final SyntaxDocumentBase document, final int offset,
      final boolean slashBeforeOffset) {
    int slashPos = slashBeforeOffset ? offset - 1 : offset;
    try {
      int length = document.getLength();
      if (slashPos < 2 || slashPos >= length || document.getText(slashPos, 1).charAt(0) != '/') {
        return false;
      }
      if (slashPos + 1 < length && document.getText(slashPos + 1, 1).charAt(0) == '>') {
        return false;
      }
      int from = Math.max(0, slashPos - MAX_TAG_SCAN);
      String before = document.getText(from, slashPos - from);
      // Walks back to the '<' of the tag; quoted values are skipped whole, so a '>' or '<' in
      // a value does not end the walk.
      char quote = 0;
      for (int i = before.length() - 1; i >= 0; i--) {
        char ch = before.charAt(i);
        if (quote != 0) {
          if (ch == quote) {
            quote = 0;
          }
        } else if (ch == '"' || ch == '\'') {
          quote = ch;
        } else if (ch == '>') {
          return false;
        } else if (ch == '<') {
          // A start tag: a name follows the '<' (not "</", "<!" or "<?").
          return i + 1 < before.length()
              && (Character.isLetter(before.charAt(i + 1)) || before.charAt(i + 1) == '_'
              || before.charAt(i + 1) == ':');
        }
      }
    } catch (BadLocationException e) {
      log.debug(e.getMessage(), e);
    }
    return false;
  }

  /**
   * @param document The document to test.
   * @param caretOffset The offset which is tested.
   * @return <code>true</code> if a preceding token is in a quoted value at the given offset
   * @throws BadLocationException if an error troubles querying the text.
   */
  private static boolean isInQuotedValue(final SyntaxDocumentBase document, final int caretOffset) throws BadLocationException {
    int line = document.getLineOfOffset(caretOffset);
    int lineStartOffset = document.getOffsetOfLineStart(line);
    int lineEndOffset = document.getOffsetOfLineEnd(line);
    
    int column = caretOffset - lineStartOffset;
    int tokenStartColumn = -1;
    int nextTokenStartColumn = lineEndOffset - lineStartOffset;
    // Token marker lines are one lower than document lines, hence line - 1.
    LineInfoTokens lineTokens = document.getTokenMarker().getFirstLevelLineTokens(line - 1);
    if (lineTokens != null) {
      TokenInfo tokenInfo = new TokenInfo();
      // Walks the tokens from last to first, so nextTokenStartColumn is where the token to the
      // right of the current one starts.
      for (int i = lineTokens.getSize() - 1; i >= 0; i--) {
        lineTokens.getTokenInfo(i, tokenInfo);
        tokenStartColumn = tokenInfo.offsetInLine;
        // The caret lies in this token when the token starts before it and ends at or after it.
        if (tokenStartColumn < column && nextTokenStartColumn >= column) {
          // Only tokens with id 3, 4 or 10 count as a quoted value.
          if (tokenInfo.id == 3
              || tokenInfo.id == 4
              || tokenInfo.id == 10) {
            // When the caret sits at the token end and the token ends with '"', the caret is past
            // the closing quote and therefore outside the value.
            if (column == nextTokenStartColumn) {
              // Check whether the token ending at the offset ends with '"'
              int tokenLength = nextTokenStartColumn - tokenStartColumn;
              String textAfterOffset = document.getText(lineStartOffset + tokenStartColumn, tokenLength);
              if (textAfterOffset.endsWith("\"")) {
                // Borders an end "
                return false;
              }
            }
            return true;
          }
        }
        
        nextTokenStartColumn = tokenStartColumn;
      }
    }
    
    return false;
  }
  
  /**
   * Complete an open tag to a self closing tag or close tag.
   * 
   * @param document The document in which the tag is.
   * @param offset The offset to test.
   * @param insertClose <code>true</code> to insert a start tag close '>'
   *  
   * @return <code>true</code> if transformed.
   */
  public static boolean insertTagEnd(final SyntaxDocumentBase document, final int offset, final boolean insertClose) {
    if (document == null || document.getLiveTreeModel() == null) {
      return false;
    }
    
    try {
      final LiveTreeModel liveTreeModel = document.getLiveTreeModel();
      int line = document.getLineOfOffset(offset);

      // Do nothing inside a quoted attribute value.
      if (isInQuotedValue(document, offset)) {
        return false;
      }
      
      // Only an item of type 1 found at the caret can be completed.
      ITokenItem tokenItem = liveTreeModel.findTokenItem(line, document.getColumnOfOffset(offset), false);
      
      if (tokenItem != null && tokenItem.getType() == 1) {
        ITokenItem nextTokenItem = liveTreeModel.getNextTokenItem(tokenItem);
        if (nextTokenItem != null) {
          // Check if the token is between start and end offset.
          int offsetOfNextToken = document.getOffsetOfLineStart(nextTokenItem.getLine() + 1) + nextTokenItem.getColumn();
          // If the caret is past the start of the next token, it is not inside this tag.
          if (offset > offsetOfNextToken) {
            // The insertion offset is further than the following token.
            return false;
          } else if (nextTokenItem.getType() == 6
              && Equaler.verifyEquals(tokenItem.getName(), nextTokenItem.getName())) {
            return false;
          }
        }
        
        ProxyNamespaceMapping xmlMapping = new ProxyNamespaceMapping();
        Attribute[] attributes = AttributeUtil.getAttributes(
            xmlMapping, (ElementTokenItem)tokenItem, document);
        
        // The caret must lie strictly after the end of every attribute value.
        if (!isOutsideAttributes(offset, attributes)) {
          return false;
        }
        // Insert completion.
        document.insertString(offset, insertClose ? ">": "/>", null);
        return true;
      }
    } catch (BadLocationException e) {
      log.error(e.getMessage(), e);
    }
    return false;
    
    
  }

  /**
   * @param offset The offset to test.
   * @param attributes The attributes of the tag, may be <code>null</code>.
   * @return <code>true</code> if the offset is after the value end of every attribute.
   */
  private static boolean isOutsideAttributes(int offset, Attribute[] attributes) {
    // A tag with no attributes, or a null array, counts as outside.
    if (attributes != null && attributes.length > 0) {
      for (Attribute attribute : attributes) {
        if (offset <= attribute.getValueEndOffset()) {
          return false;
        }
      }
    }
    return true;
  }
}
