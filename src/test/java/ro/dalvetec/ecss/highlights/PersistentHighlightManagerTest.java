package ro.dalvetec.ecss.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.LinkedHashMap;

import org.junit.Test;

import ro.dalvetec.ecss.changetracking.AuthorHighlightFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * Keeps the comments of a document and finds the one a reviewer points at.
 */
public class PersistentHighlightManagerTest {

  /**
   * @return A comment's attributes.
   */
  private static LinkedHashMap<String, String> attrs(String author, String timestamp) {
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    attrs.put("author", author);
    attrs.put("timestamp", timestamp);
    return attrs;
  }

  /**
   * Comments are kept in order and once each; the smallest one holding an offset is found, and
   * in the filtered mode those of the other reviewers are hidden. Their authors are listed.
   */
  @Test
  public void commentsAreFoundWhereTheyStand() {
    AuthorList authors = new AuthorList();
    AuthorHighlightFilter filter = new AuthorHighlightFilter() {
      @Override
      public boolean matchesChange(Range range, String pattern) {
        return true;
      }
    };
    PersistentHighlightManager manager = new PersistentHighlightManager(authors, filter);
    CommentHighlight wide = manager.addPersistentHighlight(() -> 2, () -> 20,
        PersistentHighlightType.COMMENT, attrs("ann", "20240101T100000+0000"), true);
    CommentHighlight narrow = manager.addPersistentHighlight(() -> 8, () -> 10,
        PersistentHighlightType.COMMENT, attrs("bob", "20240102T100000+0000"), true);
    assertSame(wide, manager.addPersistentHighlight(() -> 2, () -> 20,
        PersistentHighlightType.COMMENT, attrs("ann", "20240101T100000+0000"), true));

    assertEquals(2, manager.getHighlights(false).size());
    assertSame(wide, manager.getHighlights(false).get(0));
    assertSame(narrow, manager.findSmallestHighlight(9, null, null));
    assertSame(wide, manager.findSmallestHighlight(9, null, "ann"));
    assertSame(wide, manager.findSmallestHighlight(15, PersistentHighlightType.COMMENT, null));
    assertNull(manager.findSmallestHighlight(25, null, null));
    assertEquals(2, manager.findOverlappingHighlights(10, 12, null, false).size());
    assertEquals(2, authors.getEntries().size());

    filter.setAuthor("ann");
    manager.setFilterMode(3);
    assertSame(wide, manager.findSmallestHighlight(9, null, null));
  }
}
