package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * The style sheet provider.
 */
public class StyleSheetProvider {
  /**
   * Handle delete.
   */
  public boolean handleDelete( int offset, int direction, AuthorAccess access, boolean wordMode) throws InvalidEditException {
    return false;
  }

  /**
   * Handle typing.
   */
  public boolean handleTyping(int offset, char ch, AuthorAccess access) throws InvalidEditException {
    return false;
  }

  /**
   * Handle code point typing.
   */
  public boolean handleCodePointTyping(int offset, int codePoint, AuthorAccess access) throws InvalidEditException {
    return false;
  }

  /**
   * Handle typing fallback.
   */
  public boolean handleTypingFallback(int offset, char ch, AuthorAccess access) throws InvalidEditException {
    return false;
  }

  /**
   * Handle code point typing fallback.
   */
  public boolean handleCodePointTypingFallback(int offset, int codePoint, AuthorAccess access) throws InvalidEditException {
    return false;
  }

  /**
   * Gets the style sheet.
   */
  public CssStyleTree getStyleSheet() {
    return null;
  }
}
