package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenItemIterator;

/**
 * Tag analysis tools for the selection.
 */
public abstract class  TagRangeAnalyzer{

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TagRangeAnalyzer.class);

  /**
   * Maximum one line length.
   */
  protected static final int   MAX_LINE_LENGTH                     = 3000;
  /**
   * Maximum processed chunk length.
   */
  protected static final int   MAX_CHUNK_LENGTH                    = 500;

  /**
   * Cached document anchors; clearCache() resets all four to null, and none is used elsewhere in
   * this class.
   */
  protected Anchor2 selectionStart;
  protected Anchor2 selectionEnd;
  protected Anchor2 lineStart;
  protected Anchor2 caret;
  private   boolean enabled = true;
  
  /**
   * A position in the document holding an associated value.
   * 
   */
  public abstract static class Anchor2 {
     
      /**
       * The associated value.
       */
      protected Object value = null;
      
      /**
       * Constructor with value.
       * @param value The associated value.
       */
      public Anchor2(Object value){
        this.value = value;
      }
      
      /**
       * Current offset in the Document. 
       * 
       */
      public abstract int getOffset();
      
      /**
       * Getter for the value.
       * @return The associated value.
       */
      public Object getValue() {
        return value;
      }
      @Override
      public String toString() {
          // Only the current offset is shown; the associated value is left out.
          return "" + getOffset();
      }
     
 }

  /**
   * Clears the cached positions.
   */
  public void clearCache() {
    // After clearing, any cached anchor needs to be built again, for example with createPosition.
    selectionStart = null;
    selectionEnd = null;
    lineStart = null;
    caret = null;
  }

  /**
   * Find the offset of a given token.
   * @param startTag the token.
   * @return the offset of the token.
   * @throws BadLocationException on bad location.
   */
  protected int getTokenOffset(ITokenItem startTag) throws BadLocationException {
    // lines are indexed from 0
    return getLineStartOffset(startTag.getLine() + 1) + startTag.getColumn();
  }

  /**
   * Test the tags enclosing the start tags.
   * @param startTags the start tags to check.
   * @param first     the first token item.
   * @param last      the last token item.
   * @param position  the position where to check the token items.
   * @return          <code>false</code> if a tag enclosing one of startTags and starting before
   *                  the position has no end tag or ends inside the first..last range.
   * @throws BadLocationException
   */
  protected boolean isOutsideEnclosingTags(
      List<ITokenItem> startTags, ITokenItem first, ITokenItem last,
      int position) throws BadLocationException {
    // Check enclosing tags
    for (ITokenItem tag : startTags) {
      // Null entries are skipped here. areTagsBalanced does not accept them.
      if (tag == null) {
        continue;
      }
      // Walks every ancestor up to the root, not just the direct parent.
      ITokenItem parentTag = tag.getParent();
      while (parentTag != null) {
        ITokenItem parentEndTag = parentTag.getMatchingTokenItem();
        // Only ancestors that start before the position can make the result false.
        if (getTokenOffset(parentTag) < position) {
          if (parentEndTag != null) {
            int parentEndTagLine = parentEndTag.getLine();
            int parentEndTagCol = parentEndTag.getColumn();
            // With no first or last token, any such ancestor that has an end tag makes the result
            // false.
            if (first == null || last == null) {
              return false;
            }
            if (parentEndTagLine >= first.getLine() && parentEndTagLine <= last.getLine()) {
              // Parent tag is inside selection
              if (parentEndTagCol >= first.getColumn() &&
                  parentEndTagCol <= last.getColumn()) {
                return false;
              }
            }
          } else {
            // An ancestor that starts before the position and has no end tag always makes the
            // result false.
            return false;
          }
        }
        parentTag = parentTag.getParent();
      }
    }
    // Also true for an empty startTags list.
    return true;
  }

  /**
   * Find the start tags.
   * 
   * @param selectionOffset the selection offset.
   * @param selectionLength the selection length.
   * @return                start tags or <code>null</code>.
   * @throws BadLocationException 
   */
  public List<ITokenItem> findStartTags(
      int selectionOffset, int selectionLength) throws BadLocationException {
    
    return findStartTagsInRange(selectionOffset, selectionLength, true);
  }

  /**
   * Find all start token items in the text range.
   * @param selectionOffset the text range starting offset.
   * @param selectionLength the text range length.
   * @param findEnd <code>true</code> if a start tag without a matching end tag makes the search fail.
   * @return the list of start tags identified, or <code>null</code> if the range
   *    does not contain only whole tags.
   * @throws BadLocationException 
   */
  public List<ITokenItem> findStartTagsInRange(int selectionOffset, int selectionLength, boolean findEnd) throws BadLocationException {

    // End offset of the last accepted token
    int firstStandaloneTokenStartOffset  = selectionOffset;
    
    
    // Both bounds sit one line outside the selection. The length loop below therefore covers
    // exactly the lines from the selection start line to the selection end line.
    int selectionStartLine = getLineOfOffset(selectionOffset) - 1;
    int selectionEndLine = getLineOfOffset(selectionOffset + selectionLength) + 1;

    // Check line length
    for (int line = selectionStartLine + 1; line < selectionEndLine; line++) {
      // This local lineStart hides the cached field of the same name.
      int lineStart = getDocument().getOffsetOfLineStart(line);
      int lineEnd   = getDocument().getOffsetOfLineEnd(line);
      int lineLength = lineEnd - lineStart;
      // One covered line of MAX_LINE_LENGTH (3000) or more characters rejects the range, the same
      // way as a range that does not hold only whole tags.
      if (lineLength >=  MAX_LINE_LENGTH) {
        return null;
      }
    }
    
    List<ITokenItem> startTags = new ArrayList<ITokenItem>();

    // Iterate over all tokens in the lines before and after selection
    
    LiveTreeModel tokenModel = getTokenModel();
    if (tokenModel != null) {
     // Scanning starts at selectionStartLine, one below the line number of the selection start.
     // Tokens before the selection are then skipped by the offset tests below.
     TokenItemIterator tokenIt = new TokenItemIterator(tokenModel, selectionStartLine);

      while (tokenIt.hasNext()) {
        ITokenItem tag = tokenIt.next();

        int offsetTag = getTokenOffset(tag);
        // For some token types computeTokenEnd advances tokenIt, so the tokens it consumes are
        // never visited by this loop.
        int uncertainOffsetTagEnd = computeTokenEnd(tokenIt, offsetTag, tag);
        // Any token that straddles either selection boundary rejects the whole range.
        if (offsetTag < selectionOffset && uncertainOffsetTagEnd > selectionOffset) {
          // Crossing start of the selection
          if (logger.isDebugEnabled()) {
            logger.debug("Check if the token is starting before the selection and ends in the selection.");
          }
          return null;
        } else if (offsetTag < selectionOffset + selectionLength
            && uncertainOffsetTagEnd > selectionOffset + selectionLength) {
          // Crossing end of the selection
          if (logger.isDebugEnabled()) {
            logger.debug("Check if the token is starting before the selection end and ends after the selection.");
          }
          return null;
        } else if (offsetTag > selectionOffset + selectionLength) {
          // After selection
          break;
        }

        // Tokens before the selection land here. So does a non-empty token that starts exactly at
        // the selection end, because the break above needs a strictly greater offset.
        if (offsetTag < selectionOffset || uncertainOffsetTagEnd > selectionOffset + selectionLength) {
          // not inside selection
          continue;
        }

        // Every token lying fully in the range must be a start token. End tags of accepted
        // elements are passed over through seekTo.
        if (tag.isStart()) {
          // is starting token
          ITokenItem endTag = tag.getMatchingTokenItem();
          // Tokens that are both start and end skip the matching-tag checks and go straight to the
          // whitespace test.
          if (!tag.isEnd()) {
            // With findEnd false, a start tag without an end tag falls through to the whitespace
            // test and can be accepted on its own.
            if (findEnd && endTag == null) {
              // has no matching end tag
              if (logger.isDebugEnabled()) {
                logger.debug("no matching tag");
              }
              return null;
            }
            if (endTag != null && isTokenInRange(selectionOffset, selectionLength, endTag)) {
              // Jumps over the element content, so tokens nested inside an accepted element are
              // not checked.
              tokenIt.seekTo(endTag);
              if (logger.isDebugEnabled()) {
                logger.debug("matching tag is in selection");
              }
              // add the start tag
              startTags.add(tag);
              // The whitespace check for the next sibling starts after this element's end tag.
              firstStandaloneTokenStartOffset = getTokenOffset(endTag) + endTag.getLength();
              continue;
            }
          }
          // Only whitespace may sit between the previous accepted token and this one. Because the
          // tracking offset starts at selectionOffset, leading text in the range rejects it.
          if (isWhitespaceBetween(firstStandaloneTokenStartOffset, offsetTag)) {
            // No text before the tag. Accept element.
            firstStandaloneTokenStartOffset = uncertainOffsetTagEnd;
            startTags.add(tag);
            continue;
          } else {
            if (logger.isDebugEnabled()) {
              logger.debug("found text between tokens");
            }
            return null;
          }
        } else {
          // not a start tag
          if (logger.isDebugEnabled()) {
            logger.debug("Not a start tag");
          }
          return null;
        }
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("StartTags : " + startTags);
    }
    // An empty list means no token lay fully in the range, or there was no token model. Null
    // always means the range was rejected.
    return startTags;
  }

  /**
   * Compute the token end. Where it is longer than token length.
   * @param iterator the iterator used to search for the closing token.
   * @param offsetTag start offset.
   * @param token token for which the end is searched.
   * @return offset of the token end.
   * @throws BadLocationException 
   */
  protected int computeTokenEnd(TokenItemIterator iterator, int offsetTag, ITokenItem token) throws BadLocationException {
    // Default end. For example, a token at 40 with length 6 ends at 46.
    int result = offsetTag + token.getLength(); 
    // A type 1 token extends through the next type 5 or type 3 token. The tokens up to and
    // including that one are consumed from the iterator. If none is found, the iterator is
    // exhausted and the plain length is kept.
    if (token.getType() == 1) {
      // The token extends up to the next token of type 5 or 3
      while(iterator.hasNext()) {
        TokenItem tag = (TokenItem) iterator.next();
        if (tag.getType() == 5
            || tag.getType() == 3) {
          result = getTokenOffset(tag) + tag.getLength();
          break;
        } 
      }
      token.getType();
    }
    return result;
  }

  /**
   * Check if there is whitespace between.
   * @param start the start offset.
   * @param end   the end offset.
   * @return      <code>true</code> if there is only whitespace between.
   * @throws BadLocationException
   */
  protected boolean isWhitespaceBetween(int start, int end)
      throws BadLocationException {
    CharSequence selectionBefore = getText(start, end - start);
    char c;
    int selectionBeforeLength = selectionBefore.length();
    // An empty range (start equal to end) holds no characters and counts as whitespace.
    for (int i = 0; i < selectionBeforeLength; i++) {
      c = selectionBefore.charAt(i);
      if (!CharacterClassifier.isWhitespace(c)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if the tokens of the given lines are balanced with the start tags.
   *
   *
   * @param startOffset      the first line.
   * @param startLength      the number of lines after the first line.
   * @param startTags        of the selection
   * @param firstOffset      added to lastOffset, gives the limit for the end of start tokens.
   * @param lastOffset       added to firstOffset, gives the limit for the end of start tokens.
   * @param thresholdOffset  the offset from which the text between tokens is checked, 0 to always check.
   * @return                 <code>true</code> if tags are balanced
   * @throws BadLocationException the caused exception.
   */
  protected boolean areTagsBalanced(
      int startOffset, int startLength,
      List<ITokenItem> startTags, int firstOffset, int lastOffset,
      int thresholdOffset) throws BadLocationException {
    // Start tags without a matching end tag add nothing here. Every entry of startTags must be
    // non-null.
    List<ITokenItem> endTags = new ArrayList<ITokenItem>();
    for (int i = 0; i < startTags.size(); i++) {
      ITokenItem startTag = startTags.get(i);
      ITokenItem endTag = startTag.getMatchingTokenItem();
      if (endTag != null) {
        endTags.add(endTag);
      }
    }

    ITokenItem currentToken = null;
    LiveTreeModel tokenModel = getTokenModel();
    // startOffset and startLength are line numbers, not character offsets. Token lines are
    // 0-based, so startOffset - 1 is the first line's token index.
    TokenItemIterator tokenIt = new TokenItemIterator(tokenModel, startOffset - 1);
    // tokenOffset always holds the end of the previous token. It starts at the beginning of the
    // first line.
    int tokenOffset = getLineStartOffset(startOffset);

    while (tokenIt.hasNext()) {
      currentToken = tokenIt.next();
      if (currentToken == null) {
        continue;
      }
      int offsetTag = getTokenOffset(currentToken);
      // Tokens on lines startOffset through startOffset + startLength are processed. For example,
      // 3 and 2 cover lines 3 to 5.
      if (currentToken.getLine() + 1 > startOffset + startLength) {
        // tag end after selection
        break;
      }

      boolean isEndTag = false;
      boolean isStartTag = false;
      if (currentToken.isEnd()) {
        // search for start tags included in this end tag
        for (int endTagIndex = 0; endTagIndex < endTags.size(); endTagIndex++) {
          isEndTag = false;
          ITokenItem endTag = endTags.get(endTagIndex);
          int lineEndTag = endTag.getLine() + 1;
          if (lineEndTag < startOffset || lineEndTag > startOffset + startLength) {
            isEndTag = true;
          } else if (currentToken.equals(endTag)) {
            isEndTag = true;
            break;
          }
        }
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Is not a end token");
        }
        if (currentToken.isStart()) {
          // is starting token
          if (logger.isDebugEnabled()) {
            logger.debug(currentToken + " Is a start token");
          }
          // This may consume following tokens from tokenIt, so they are not visited by this loop.
          int uncertainOffsetTagEnd = computeTokenEnd(tokenIt, getTokenOffset(currentToken), currentToken);
          // A start token may not end past firstOffset + lastOffset.
          if (uncertainOffsetTagEnd > firstOffset + lastOffset) {
            return false;
          }
          isStartTag = true;
          if (logger.isDebugEnabled()) {
            logger.debug("valid start tag");
          }
        } else {
          // not a start tag
          return false;
        }
      }

      // An end token is rejected when no collected end tag accepted it, which includes the case
      // where startTags had no end tags.
      if (!isEndTag && !isStartTag) {
        // tags are not balanced
        return false;
      }

      // A thresholdOffset of 0 checks every gap. Otherwise only gaps starting at or after the
      // threshold are checked.
      if ((thresholdOffset == 0 || tokenOffset >= thresholdOffset) && !isWhitespaceBetween(tokenOffset, offsetTag)) {
        // this condition checks to see if we have non-whitespace characters
        // between these tokens
        return false;
      }

      tokenOffset = offsetTag + currentToken.getLength();
    }
    return true;
  }

  /**
   * Test if token is in the given range.
   * 
   * @param offset the range offset.
   * @param length the range length.
   * @param token  the token.
   * @return <code>true</code> if the token is entirely inside the range.
   */
  protected boolean isTokenInRange(int offset, int length, ITokenItem token)
      throws BadLocationException {
    int tokenOffset = getTokenOffset(token);
    // Both bounds are inclusive. A token ending exactly at offset + length counts as inside.
    if (tokenOffset >= offset
        && tokenOffset + token.getLength() <= offset + length) {
      return true;
    }
    return false;
  }

  /**
   * Enable or disable the analyzer.
   * 
   * @param enabled <code>true</code> to enable.
   */
  public void setEnabled(boolean enabled) {
    // This flag is only stored and reported here; no method of this class reads it.
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  protected abstract SyntaxDocumentBase getDocument();

  protected abstract void fireUpdate(int selectionOffset, int selectionLength);

  protected abstract void flushCache();

  protected abstract Anchor2 createPosition(int startOffset)
      throws BadLocationException;

  protected abstract CharSequence getText(int offset, int length)
      throws BadLocationException;

  protected abstract int getLineOffset(int line) throws BadLocationException;

  protected abstract int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * getTokenOffset passes a token line plus one, so this numbering is one above the 0-based token
   * lines.
   */
  protected abstract int getLineStartOffset(int line) throws BadLocationException;

  protected abstract LiveTreeModel getTokenModel();
  
}
