package ro.dalvetec.ecss.highlights;

import javax.swing.text.Position;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * A highlight whose range is given by a start and an end position.
 */
public abstract class PositionedHighlight extends Range {
  
  /**
   * Start and end of the range.
   */
  private Position startPosition;
  /**
   * Held as Positions so the offsets follow document edits.
   */
  private Position endPosition;
  
  /**
   * Constructor.
   * @param type The highlight's type.
   * @param id The unique ID of the highlight. 
   */
  protected PositionedHighlight(AuthorPersistentHighlight.PersistentHighlightType type, String id) {
    super(type, id);
  }
  
//
// Position accessors.
//
  
  public void setStartPosition(Position startPosition)  {
    this.startPosition = startPosition;
  }

  public Position getEndPosition() {
    return endPosition;
  }

  public void setEndPosition(Position endPosition)  {
    this.endPosition = endPosition;
  }
  
  public Position getStartPosition() {
    return startPosition;
  }

//
// Range accessors
//
  
  /** 
   * @return Start offset of the range, or -1 if no start position is set.
   */
  @Override
  public int getStartOffset() {
    // -1 means no position is set; callers comparing offsets must allow for it.
    return startPosition != null? startPosition.getOffset(): -1;
  }

  /** 
   * @return End offset of the range, or -1 if no end position is set.
   */
  @Override
  public int getEndOffset() {
    return endPosition != null? endPosition.getOffset(): -1;
  }
  
}
