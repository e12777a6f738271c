package ro.dalvetec.contentcompletion.token;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Utility methods for getting the tokens at caret position.
 */
public class TokenUtils {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TokenUtils.class.getName());
  
  /**
   * Constructor. 
   */
  private TokenUtils() {}
  
  /**
   * Get the token at the passed in offset.
   * 
   * @param doc The document.
   * @param offset The offset.
   * @throws BadLocationException Bad offset.
   * 
   * @return the token or null, if the marker returns no token.
   */
  public static TokenAtOffset getTokenAt(SyntaxDocumentBase doc, int offset) throws BadLocationException {
    // Type -1 means any token type.
    return findTokenAt(doc, offset, -1, true);
  }

  /**
   * Get the token at the passed in offset.
   * 
   * @param doc The document.
   * @param offset The offset.
   * @param firstLevel <code>true</code> to use the first level marker.
   * @throws BadLocationException Bad offset.
   * 
   * @return the token or null, if the marker returns no token.
   */
  public static TokenAtOffset getTokenAtLevel(SyntaxDocumentBase doc, int offset, boolean firstLevel) throws BadLocationException {
    return findTokenAt(doc, offset, -1, firstLevel);
  }
  
  /**
   * Get the token for the passed in offset that matches the type.
   * 
   * @param doc The document.
   * @param offset The offset.
   * @param type The type the token should match.
   * @throws BadLocationException Bad offset.
   * 
   * @return the token or null, if the marker no token was found at that offset.
   */
  public static TokenAtOffset getTokenAtWithType(SyntaxDocumentBase doc, int offset, int type) throws BadLocationException {
    return findTokenAt(doc, offset, type, true);
  }
  
  /**
   * Get the token at the passed in offset and that has the specified token type (if any). 
   * 
   * @param doc The document.
   * @param offset The offset.
   * @param type The token type or -1 for any type.
   * @param firstLevel <code>true</code> to use the first level marker.
   * 
   * @return the token or null, if the marker returns no token.
   * @throws BadLocationException
   */
  public static TokenAtOffset findTokenAt(SyntaxDocumentBase doc, int offset, int type, boolean firstLevel) throws BadLocationException {
    TokenAtOffset tokenAtOffset = null;
    // The token marker of the live tree model takes precedence over the document's own marker;
    // without either, the result is null.
    final TokenMarker marker = (doc.getLiveTreeModel() == null) ? doc.getTokenMarker() 
        : doc.getLiveTreeModel().getTokenMarker();
    if (marker != null) {
      // find the line number
      int line = doc.getLineOfOffset(offset);
      // get the offset at the start of the line
      int lineStart = doc.getOffsetOfLineStart(line);
      // An offset at the start of a line (other than the document start) is moved
      // one position to the right so that it falls inside the first token of the line.
      int shiftedOffset = offset;
      // Example: a line starting at 50 with offset 50 is shifted to 51. Without this, the strict
      // check below would match no token at a line start.
      if (shiftedOffset != 0 && shiftedOffset == lineStart) {
        shiftedOffset++;
      }
      // Start offset of the current token.
      int tokenOffset = lineStart;
      // Get the line tokens for the current line.
      LineInfoTokens lineTokens;
      if(firstLevel) {
        // The marker is indexed with line - 1.
        lineTokens = marker.getFirstLevelLineTokens(line - 1);
      } else {
        lineTokens = marker.getSecondLevelLineTokens(line - 1);
      }
      // Sentinel meaning that no token was read, for example on a line without tokens.
      byte tokenId = 127;
      int tokenLength = -1;
      int startTokenOffset = -1;
      int typedTokenLength = -1;
      String tokenMarkerName = null;
      int tokensCount = lineTokens.getSize();
      TokenInfo tokenInfo = new TokenInfo();
      for (int counter = 0; counter < tokensCount; counter++) {
        lineTokens.getTokenInfo(counter, tokenInfo);
        // Second level tokens use their own id when they have one
        tokenId = !firstLevel && tokenInfo.sId != -1 ? tokenInfo.sId : tokenInfo.id;
        tokenLength = tokenInfo.length;
        if(!firstLevel) {
          tokenMarkerName = tokenInfo.sTokenMarkerName;
        }
        
        // Records the last token of the requested type up to and including the token under the
        // caret.
        if (tokenId == type) {
          startTokenOffset = tokenOffset;
          typedTokenLength = tokenLength;
        }
        
        if (shiftedOffset <= tokenOffset + tokenLength) {
          break;
        }
        // Our word is not this one. We can skip this word.
        tokenOffset += tokenLength;
      }
      // If the type was required look for the token of the required type.
      if (startTokenOffset != -1) {
        // A match of the requested type is returned even when it ends before the caret, and then
        // offsetInToken exceeds its length. A null here is returned without trying the untyped
        // lookup.
        if (offset >= startTokenOffset) {
          String value = doc.getText(startTokenOffset, typedTokenLength);
          tokenAtOffset = new TokenAtOffset(
                type, 
                startTokenOffset - lineStart,
                (offset == startTokenOffset + typedTokenLength),
                value,
                offset - startTokenOffset,
                tokenMarkerName);
        }
        return tokenAtOffset;
      }
      // If the type was not required or if the searched type of token was not found return found token at caret
      if (tokenId != 127 && shiftedOffset > tokenOffset && shiftedOffset <= tokenOffset + tokenLength) {
        String value = doc.getText(tokenOffset, tokenLength);
        tokenAtOffset = new TokenAtOffset(
              tokenId, 
              tokenOffset - lineStart,
              (offset == tokenOffset + tokenLength),
              value,
              offset - tokenOffset,
              tokenMarkerName);
      }
    }
    
    return tokenAtOffset;
  }
  
  /**
   * Check for a specific token id at a specified offset.
   * 
   * @param doc The document.
   * @param offset The offset
   * @param tokenId Token ids to be checked.
   * 
   * @return <code>true</code> if any of the passed in token ids matches the token at the specified offset.
   */
  public static boolean isOfTokenType(SyntaxDocumentBase doc, int offset, byte... tokenId) {
    return findTokenType(doc, offset, true, false, tokenId) != -1;
  }  

  /**
   * Check for a specific token id at a specified offset.
   * 
   * @param doc The document.
   * @param offset The offset
   * @param firstLevel <code>true</code> to get the first level token.
   * @param tokenId Token ids to be checked.
   * 
   * @return <code>true</code> if any of the passed in token ids matches the token at the specified offset.
   */
  public static boolean isOfTokenTypeAt(SyntaxDocumentBase doc, int offset, boolean firstLevel, byte... tokenId) {
    return findTokenType(doc, offset, firstLevel, false, tokenId) != -1;
  }
  
  /**
   * Get the type of the token or -1 if it is not any of the token identified by tokenType.
   * 
   * @param doc The document.
   * @param offset The offset
   * @param firstLevel <code>true</code> to get the first level token.
   * @param excludeTokenEnd If it is set, the end of given token will not be considered to be part of it. Also, its beginning
   * will not be considered to be part of it.
   * @param tokenType Token types to be checked.
   * 
   * @return the type of the token or -1 if it is not any of the token identified by types.
   */
  public static int findTokenType(SyntaxDocumentBase doc, int offset, boolean firstLevel, boolean excludeTokenEnd, byte... tokenType) {
    int foundType = -1;
    try {
      TokenAtOffset token = TokenUtils.getTokenAtLevel(doc, offset, firstLevel);
      boolean ignoreToken = false;
      if(token != null) {
        // Types are compared only for a token that is not ignored; a bad offset gives -1.
        if(token.isAtEnd() && !isAtLineEnd(doc, offset)) {
          // At the end of the token, it counts only when it is also the end of the line
          ignoreToken = true;
        } else if(excludeTokenEnd) {
          // Both the start and the end of the token are excluded
          ignoreToken = token.getOffsetInToken() == 0 || token.isAtEnd();
        }
        if(!ignoreToken) {
          // check for the token type
          for(int i = 0; i < tokenType.length; i++) {
            if(token.getType() == tokenType[i]) {
              foundType = token.getType();
              break;
            }
          }
        }
      }
    } catch (BadLocationException e) {
      // Bad offsets are treated as no match and logged only at debug level.
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    
    return foundType;
  }
  
  /**
   * @param doc The document.
   * @param offset The offset.
   * @return <code>true</code> if the offset is at the end of its line.
   * @throws BadLocationException Bad offset.
   */
  private static boolean isAtLineEnd(SyntaxDocumentBase doc, int offset) throws BadLocationException {
    int lineIndex = doc.getLineOfOffset(offset);
    int lineEnd = doc.getOffsetOfLineStart(lineIndex) + doc.getLineText(lineIndex).length();
    return lineEnd == offset;
  }
}
