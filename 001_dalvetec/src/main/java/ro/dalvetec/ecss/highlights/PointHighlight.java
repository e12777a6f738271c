package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

public class PointHighlight extends ChangeAttributeValue {
  /**
   * Offset of insertion point.
   */
  private int offset = -1;
  
  /**
   * Constructor.
   * 
   * @param range The highlight to clone.
   * @param previous Whether to take the start offset of the cloned highlight.
   */
  public PointHighlight(ChangeAttributeValue range, boolean previous) {
    // The properties are copied after construction from the cloned highlight.
    super(range.getType(), range.id);
    copyPropertiesFrom(range);
    // Pick the correct effective position.
    if (previous) {
      offset = range.getStartOffset();
    } else {
      offset = range.getEndOffset();
    }
  }
  
  public void setOffset(int offset) {
    this.offset = offset;
  }
  
  /**
   * @return The offset of the insertion point.
   */
  @Override
  public int getStartOffset() {
    // A plain int, so unlike a Position it does not move with document edits. Start and end are
    // equal, giving a zero-length range.
    return offset;
  }
  
  /**
   * Effectively equal to {@link #getStartOffset()}.
   */
  @Override
  public int getEndOffset() {
    return offset;
  }
  
  @Override
  public  AuthorPersistentHighlight clone(Content document) {
    // Passing true keeps the current offset, because getStartOffset returns it.
    return new PointHighlight(this, true);
  }
}
