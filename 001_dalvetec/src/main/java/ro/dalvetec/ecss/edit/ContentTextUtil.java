package ro.dalvetec.ecss.edit;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlight.HighlightContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Reads the text of the author content.
 */
public class ContentTextUtil {
  /**
   * Fills a segment with the characters of the content from an offset. When the text under the
   * tracked deletions is not valid, the characters that a deletion covers are left out.
   *
   * @param unusedContext Not read; the callers pass <code>null</code>.
   * @param segment Receives the characters.
   * @param content The content.
   * @param highlightContext Gives the tracked changes; may be <code>null</code>.
   * @param startOffset The first offset read.
   * @param availableSpace How many characters are read at most; fewer at the end of the content.
   * @param skipDeletedText <code>true</code> to leave out the text of the tracked deletions.
   * @return The filled segment.
   * @throws BadLocationException When the start offset is not in the content.
   */
  public static Segment fill(Object unusedContext, Segment segment, Content content,
      HighlightContext highlightContext, int startOffset, int availableSpace,
      boolean skipDeletedText) throws BadLocationException {
    int length = Math.max(0, Math.min(availableSpace, content.getLength() - startOffset));
    Segment read = new Segment();
    content.getChars(startOffset, length, read);
    char[] chars = new char[length];
    System.arraycopy(read.array, read.offset, chars, 0, length);
    int count = length;
    if (skipDeletedText && length > 0 && highlightContext != null
        && highlightContext.getHighlightManager() != null) {
      List<Range> changes = highlightContext.getHighlightManager().getHighlights(
          startOffset, startOffset + length - 1, false);
      if (changes != null) {
        boolean[] deleted = new boolean[length];
        for (Range change : changes) {
          if (change.getType() == PersistentHighlightType.CHANGE_DELETE) {
            // The end offset of a highlight is included in its range.
            int from = Math.max(change.getStartOffset(), startOffset) - startOffset;
            int to = Math.min(change.getEndOffset(), startOffset + length - 1) - startOffset;
            for (int i = from; i <= to; i++) {
              deleted[i] = true;
            }
          }
        }
        count = 0;
        for (int i = 0; i < length; i++) {
          if (!deleted[i]) {
            chars[count++] = chars[i];
          }
        }
      }
    }
    segment.array = chars;
    segment.offset = 0;
    segment.count = count;
    return segment;
  }
}
