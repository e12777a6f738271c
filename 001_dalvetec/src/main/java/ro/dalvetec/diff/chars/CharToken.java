package ro.dalvetec.diff.chars;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Represents a character read from the reader.
 *
 *
 */
public class CharToken implements DiffBlock {

  private static final Logger logger = LoggerFactory.getLogger(CharToken.class.getName());

  private char character;
  private int offset;
  private boolean ignoreWhitespaces;
  
  public CharToken(char c, int offset, boolean ignoreWhitespaces) {
    if (logger.isDebugEnabled()) {
      logger.debug("Created token for offset:" + offset);
    }
    this.offset = offset;
    this.character = c;
    this.ignoreWhitespaces = ignoreWhitespaces;
  }

  /**
   * Returns start line of the block
   * @return start line of the block
   */
  @Override
  public int getStartLine() {
    // For a char token, the start line field holds the character offset.
    return offset;
  }

  /**
   * Actually returns the length of the block. For a
   * char token is one all the time
   * @return the length of the block
   */
  @Override
  public int getEndLine() {
    // The end line field holds the length, which is always 1.
    return 1;
  }

  /**
   * Returns true if the given char token is the same as
   * this char token
   * @param block char token
   * @return true if the tokens are the same, false otherwise
   */
  @Override
  public boolean overlaps(DiffBlock block) {
    // Blocks of any other type never overlap a char token.
    if(block instanceof CharToken) {
      CharToken b = (CharToken)block;
      if (character == b.character) {
        return true;
      }
      // Special case when ignore whitespace
      return ignoreWhitespaces && CharacterClassifier.isWhitespace(character) && CharacterClassifier.isWhitespace(b.character);
    }
    return false;
  }
}
