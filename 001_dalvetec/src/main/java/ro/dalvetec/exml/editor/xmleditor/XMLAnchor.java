package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.outline.TokenIndexPath;

/**
 * The xmlanchor.
 */
public class XMLAnchor {

  /**
   * The ch count.
   */
  private int chCount;

  /**
   * The index path.
   */
  private TokenIndexPath indexPath;

  /**
   * The token position.
   */
  private int tokenPosition;

  /**
   * Returns the anchors on change tracking pi.
   */
  public boolean getAnchorsOnChangeTrackingPI() {
    return false;
  }

  /**
   * Returns the ch count.
   */
  public int getChCount() {
    return chCount;
  }

  /**
   * Returns the index path.
   */
  public TokenIndexPath getIndexPath() {
    return indexPath;
  }

  /**
   * Returns the token position.
   */
  public int getTokenPosition() {
    return tokenPosition;
  }

  /**
   * Tells whether in tag.
   */
  public boolean isInTag() {
    return false;
  }

  /**
   * Tells whether whitespace before.
   */
  public boolean isWhitespaceBefore() {
    return false;
  }

  /**
   * Sets the ch count.
   */
  public void setChCount(int value) {
    this.chCount = value;
  }

  /**
   * Sets the index path.
   */
  public void setIndexPath(TokenIndexPath indexPath) {
    this.indexPath = indexPath;
  }

  /**
   * Sets the token position.
   */
  public void setTokenPosition(int value) {
    this.tokenPosition = value;
  }

  /**
   * The whitespace before.
   */
  private boolean whitespaceBefore;

  /**
   * Sets the whitespace before.
   */
  public void setWhitespaceBefore(boolean flag) {
    this.whitespaceBefore = flag;
  }
}
