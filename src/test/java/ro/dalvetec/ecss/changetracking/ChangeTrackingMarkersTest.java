package ro.dalvetec.ecss.changetracking;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.CommentHighlight;

/**
 * Writes the tracked changes and comments of a document as the processing instructions saved in
 * the XML, and reads their offsets and comments back.
 */
public class ChangeTrackingMarkersTest {

  /**
   * @return A highlight of a type with attributes in order.
   */
  private static CommentHighlight highlight(PersistentHighlightType type, String... pairs) {
    CommentHighlight highlight = new CommentHighlight(type, null);
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      attrs.put(pairs[i], pairs[i + 1]);
    }
    highlight.setAttributes(attrs, false);
    return highlight;
  }

  /**
   * The markers name the author and time first, then the other attributes, escaped; the offsets
   * and the comment of a marker are read back.
   */
  @Test
  public void markersAreWrittenAndRead() {
    CommentHighlight comment = highlight(PersistentHighlightType.COMMENT,
        "flag", "x", "comment", "Check <this> & \"that\"", "author", "ann",
        "timestamp", "20240101T100000+0000");
    assertEquals("oxy_comment_start author=\"ann\" timestamp=\"20240101T100000+0000\""
        + " flag=\"x\" comment=\"Check &lt;this&gt; &amp; &quot;that&quot;\"",
        ChangeTrackingMarkers.getChangeStartMarker(comment));
    assertEquals("oxy_comment_end", ChangeTrackingMarkers.getChangeEndMarker(comment));

    CommentHighlight insert = highlight(PersistentHighlightType.CHANGE_INSERT,
        "author", "bob", "timestamp", "20240102T100000+0000", "comment", "a < b");
    String marker = ChangeTrackingMarkers.insertMarker(insert, 4, 12);
    assertEquals(4, ChangeTrackingMarkers.getStart(marker));
    assertEquals(12, ChangeTrackingMarkers.getEnd(marker));
    assertEquals("a < b", ChangeTrackingMarkers.getComment(marker));
    assertEquals(-1, ChangeTrackingMarkers.getEnd(
        ChangeTrackingMarkers.deleteMarker(insert, 3, "gone")));
  }
}
