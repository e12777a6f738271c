package ro.dalvetec.ecss.changetracking;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.PositionedHighlight;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Change tracking highlight.
 */
public class TrackedChangeHighlight extends PositionedHighlight {

  /**
   * Constructor.
   *
   * @param type Highlight type.
   * @param properties Specific properties.
   */
  public TrackedChangeHighlight(PersistentHighlightType type, Map<String, String> properties) {      
    // The timestamp is given to the super constructor and is copied again as a property by the
    // loop below. A null properties map throws here.
    this(type, properties.get("timestamp"));
    //add the properties
    for (Iterator<Entry<String, String>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
      Entry<String, String> entry = iterator.next();
      setProperty(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Constructor.
   *
   * @param type Highlight type.
   * @param timestamp Timestamp.
   */
  public TrackedChangeHighlight(PersistentHighlightType type, String timestamp) {
    super(type, timestamp);
  }

  /**
   * Create a highlight from a range.
   *
   * @param content Content to use.
   * @param range General range.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   *
   * @return The range highlight.
   *
   * @throws BadLocationException Invalid range.
   */
  public static final TrackedChangeHighlight createFromHighlight(
      Content content,
      Range range,
      int startOffset, int endOffset)
      throws BadLocationException {

    return createHighlight(content, range, null, startOffset, endOffset);
  }

  /**
   * Create a highlight from a highlight type.
   *
   * @param content Content to use.
   * @param type Type.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   *
   * @return The range highlight.
   *
   * @throws BadLocationException Invalid range.
   */
  public static final TrackedChangeHighlight createOfType(Content content, PersistentHighlightType type,
      int startOffset, int endOffset)
      throws BadLocationException {
    return createHighlight(content, null, type, startOffset, endOffset);
  }

  /**
   * Create a highlight.
   *
   * @param content Content to use.
   * @param range General range.
   * @param type Type if range is null.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   *
   * @return The range highlight.
   *
   * @throws BadLocationException Invalid range.
   */
  private static final TrackedChangeHighlight createHighlight(Content content, Range range, PersistentHighlightType type,
      int startOffset, int endOffset)
      throws BadLocationException {

    // With a range, its type and timestamp are reused and the type argument is ignored; without
    // one, the given type and the current time are used.
    TrackedChangeHighlight hl = new TrackedChangeHighlight(
        range != null ? range.getType() : type,
            range != null ? range.getTimestamp() :
              ChangeTrackingMarkers.formatDate(Calendar.getInstance().getTimeInMillis())
        );
    //copy properties from the original
    if (range != null) {
      // Properties are copied only from a range; a highlight built from a type alone starts with
      // none.
      hl.copyPropertiesFrom(range);
    }    

    // Invalid offsets make createPosition throw BadLocationException, which propagates to the
    // caller.
    hl.setStartPosition(content.createPosition(startOffset));
    hl.setEndPosition(content.createPosition(endOffset));

    return hl;
  }

  /**
   * Create a highlight from a range highlight.
   *
   * @param content Content to use.
   * @param range General range.
   *
   * @return The range highlight.
   *
   * @throws BadLocationException Invalid range.
   */
  public static final TrackedChangeHighlight createFromHighlightRange(Content content, Range range)
      throws BadLocationException {

    return createFromHighlight(content, range, range.getStartOffset(), range.getEndOffset());
  }

  @Override
  public AuthorPersistentHighlight clone(Content content) throws CloneNotSupportedException {
    try {
      // The copy gets fresh positions in the target content at the same offsets as this highlight.
      return createFromHighlight(content, this, getStartOffset(), getEndOffset());
    } catch (BadLocationException e) {
      // Keeps the BadLocationException as the cause so the original failure is not lost.
      CloneNotSupportedException clone = new CloneNotSupportedException(e.getMessage());
      clone.initCause(e);

      throw clone;
    }
  }

}
