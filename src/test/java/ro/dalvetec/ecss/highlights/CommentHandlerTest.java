package ro.dalvetec.ecss.highlights;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Gives each author of changes and comments a color of the palette.
 */
public class CommentHandlerTest {

  /**
   * The current author takes the first color; the others take the next ones in the order they
   * are met, round the palette, and keep them.
   */
  @Test
  public void authorsKeepTheirColors() {
    AtomicReference<String> current = new AtomicReference<>("me");
    CommentHandler handler = new CommentHandler(current::get, new AuthorList());
    handler.setColorsCount(3);

    assertEquals(0, handler.getColorIndex("me"));
    assertEquals(1, handler.getColorIndex("ann"));
    assertEquals(2, handler.getColorIndex("bob"));
    assertEquals(0, handler.getColorIndex("cid"));
    assertEquals(1, handler.getColorIndex("ann"));

    current.set("bob");
    assertEquals(0, handler.getColorIndex("bob"));
  }
}
