package ro.dalvetec.ecss.webapp.persistence;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * The web author writes the comments of a document by their position, id and author, and finds
 * them again in the document's comments when it reads the records back.
 */
public class PersistentHighlightStreamTest {

  /**
   * Adds a comment.
   */
  private static CommentHighlight comment(LayoutContext context, int start, int end, String time, String author) {
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    attrs.put("timestamp", time);
    attrs.put("author", author);
    return context.getComments().addPersistentHighlight(() -> start, () -> end, PersistentHighlightType.COMMENT,
        attrs, true);
  }

  /**
   * Each record finds its own comment once, even where two comments share their id; a record of
   * a comment that is gone finds nothing.
   */
  @Test
  public void testWriteAndReadComments() throws Exception {
    LayoutContext context = new LayoutContext();
    CommentHighlight first = comment(context, 2, 5, "20240102T030405+0000", "ann");
    CommentHighlight second = comment(context, 8, 9, "20240102T030405+0000", "ann");
    CommentHighlight third = comment(context, 10, 12, "20240103T030405+0000", "bob");
    CommentHighlight gone = new CommentHighlight(PersistentHighlightType.COMMENT, "x");
    gone.setStartPosition(() -> 1);
    gone.setEndPosition(() -> 2);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      PersistentHighlightWriter writer = new PersistentHighlightWriter();
      for (CommentHighlight highlight : new CommentHighlight[] {third, second, first, gone}) {
        writer.writeItem(highlight, out);
      }
    }
    PersistentHighlightReader reader = new PersistentHighlightReader(context);
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertSame(third, reader.readItem(in));
      assertSame(second, reader.readItem(in));
      assertSame(first, reader.readItem(in));
      assertNull(reader.readItem(in));
    }
  }
}
