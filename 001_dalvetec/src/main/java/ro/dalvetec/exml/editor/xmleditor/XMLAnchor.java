package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.outline.TokenIndexPath;

/**
 * A position in an XML document that survives its edits: the path of the token it is in, its
 * offset in the token, and how it sits relative to the markup.
 */
public class XMLAnchor implements Anchor, Cloneable {

  /**
   * The path of the token, by the indexes of the tokens from the root.
   */
  private TokenIndexPath indexPath;

  /**
   * The index of the token in its parent.
   */
  private int tokenPosition;

  /**
   * The offset in the token.
   */
  private int chCount;

  /**
   * <code>true</code> if the position is inside a tag.
   */
  private boolean inTag;

  /**
   * <code>true</code> if the position is in the whitespace before the token.
   */
  private boolean whitespaceBefore;

  /**
   * <code>true</code> if the position is on a change tracking processing instruction.
   */
  private boolean anchorsOnChangeTrackingPI;

  /**
   * @return The offset in the token.
   */
  public int getChCount() {
    return chCount;
  }

  /**
   * @param value The offset in the token.
   */
  public void setChCount(int value) {
    this.chCount = value;
  }

  /**
   * @return The path of the token, may be <code>null</code>.
   */
  public TokenIndexPath getIndexPath() {
    return indexPath;
  }

  /**
   * @param indexPath The path of the token.
   */
  public void setIndexPath(TokenIndexPath indexPath) {
    this.indexPath = indexPath;
  }

  /**
   * @return The index of the token in its parent.
   */
  public int getTokenPosition() {
    return tokenPosition;
  }

  /**
   * @param value The index of the token in its parent.
   */
  public void setTokenPosition(int value) {
    this.tokenPosition = value;
  }

  /**
   * @return <code>true</code> if the position is inside a tag.
   */
  public boolean isInTag() {
    return inTag;
  }

  /**
   * @param inTag <code>true</code> if the position is inside a tag.
   */
  public void setInTag(boolean inTag) {
    this.inTag = inTag;
  }

  /**
   * @return <code>true</code> if the position is in the whitespace before the token.
   */
  public boolean isWhitespaceBefore() {
    return whitespaceBefore;
  }

  /**
   * @param flag <code>true</code> if the position is in the whitespace before the token.
   */
  public void setWhitespaceBefore(boolean flag) {
    this.whitespaceBefore = flag;
  }

  /**
   * @return <code>true</code> if the position is on a change tracking processing instruction.
   */
  public boolean getAnchorsOnChangeTrackingPI() {
    return anchorsOnChangeTrackingPI;
  }

  /**
   * @param flag <code>true</code> if the position is on a change tracking processing instruction.
   */
  public void setAnchorsOnChangeTrackingPI(boolean flag) {
    this.anchorsOnChangeTrackingPI = flag;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return "XMLAnchor[" + indexPath + ", token " + tokenPosition + ", offset " + chCount
        + (inTag ? ", in tag" : "") + (whitespaceBefore ? ", whitespace before" : "") + "]";
  }
}
