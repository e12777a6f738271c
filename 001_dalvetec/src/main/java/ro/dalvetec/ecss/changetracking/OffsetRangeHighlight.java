package ro.dalvetec.ecss.changetracking;

import java.util.LinkedHashMap;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Range implementation that can be used where the start and end offsets change often
 * and we don't use positions anymore. The offsets are not updated when the document changes.
 */
public class OffsetRangeHighlight
extends Range
{
  /**
   * Start offset.
   */
  private int startOffset;

  /**
   * End offset.
   */
  private int endOffset;

  /**
   * Constructor.
   *
   * @param startOffset Start offset ( included in range).
   * @param endOffset End offset ( not included in range).
   * @param type Range type.
   * @param properties Properties. If it contains a timestamp property that information
   *                    is used as well.
   */
  public OffsetRangeHighlight(
      int startOffset,
      int endOffset,
      PersistentHighlightType type,
      LinkedHashMap<String, String> properties) {

    // The timestamp comes from the properties, or is empty when the map is null.
    this(
        startOffset, 
        endOffset, 
        type, 
        properties != null ? properties.get("timestamp") : "");
    setProperties(properties, false);
  }

  /**
   * Constructor.
   *
   * @param startOffset Start offset ( included in range).
   * @param endOffset End offset ( not included in range).
   * @param type Range type.
   * @param timestamp Highlight timestamp.
   */
  public OffsetRangeHighlight(int startOffset, int endOffset, PersistentHighlightType type, String timestamp) {
    // The offsets are plain ints, so they do not move when the document is edited; callers update
    // them with the setters.
    super(type, timestamp);
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  @Override
  public int getStartOffset() {
    return startOffset;
  }

  @Override
  public int getEndOffset() {
    return endOffset;
  }

  /**
   * Creates a range highlight from the offsets of the received highlight.
   *
   * @param original Highlight to serve as origin.
   * @return The range highlight.
   */
  public static final OffsetRangeHighlight fromHighlight(Range original) {
    return create(original,original.getStartOffset(),original.getEndOffset());
  }
  /**
   * Creates a range highlight based on a highlight.
   *
   * @param original Highlight to serve as origin.
   * @param startOffset Range start offset.
   * @param endOffset Range end offset.
   * @return The range highlight.
   */
  public static final OffsetRangeHighlight create(
      AuthorPersistentHighlight original,
      int startOffset,
      int endOffset) {
    // A null original gives a range with a null type, no properties and an empty timestamp.
    LinkedHashMap<String, String> props = null;
    if (original != null) {
      props = original.getClonedProperties();
    } 

    return
        new OffsetRangeHighlight(
            startOffset, 
            endOffset, 
            original != null ? original.getType() : null, 
            props);
  }

  /**
   * Create a copy at the offsets.
   *
   * @param rng Highlight
   * @return The new range
   */
  public static final OffsetRangeHighlight copyOf(Range rng) {
    return create(rng, rng.getStartOffset(), rng.getEndOffset());
  }

  @Override
  public AuthorPersistentHighlight clone(Content content) {
    // The content is ignored because the offsets are plain ints, not Positions tied to a document.
    return fromHighlight(this);
  }

  /**
   * Set the start offset.
   *
   * @param start Start.
   */
  public void setStartOffset(int start) {
    // Neither setter checks that start stays at or before end.
    startOffset = start;
  }

  /**
   * Set the end offset.
   *
   * @param end End offset.
   */
  public void setEndOffset(int end) {
    endOffset = end;
  }
}
