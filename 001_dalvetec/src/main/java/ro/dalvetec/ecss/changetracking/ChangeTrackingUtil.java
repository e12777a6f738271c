package ro.dalvetec.ecss.changetracking;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlight.PersistentHighlightImpl;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The change tracking util.
 */
public class ChangeTrackingUtil {
  /**
   * Copies a highlight into a content, over other offsets: comments and custom highlights stay
   * comment highlights, tracked changes stay tracked changes, with the same attributes.
   *
   * @param content The content the copy belongs to.
   * @param persistentHighlightImpl The highlight to copy.
   * @param startOffset The start offset of the copy in the content.
   * @param endOffset The end offset of the copy in the content.
   * @return The copy.
   * @throws BadLocationException When an offset is outside the content.
   */
  public static AuthorPersistentHighlight copyHighlight(Content content,
      PersistentHighlightImpl persistentHighlightImpl, int startOffset, int endOffset)
      throws BadLocationException {
    Range range = (Range) persistentHighlightImpl;
    PersistentHighlightType type = range.getType();
    if (type == PersistentHighlightType.COMMENT
        || type == PersistentHighlightType.CUSTOM_HIGHLIGHT) {
      CommentHighlight copy = new CommentHighlight(type, range.getId());
      copy.copyPropertiesFrom(range);
      copy.setStartPosition(content.createPosition(startOffset));
      copy.setEndPosition(content.createPosition(endOffset));
      return copy;
    }
    return TrackedChangeHighlight.createFromHighlight(content, range, startOffset, endOffset);
  }
}
