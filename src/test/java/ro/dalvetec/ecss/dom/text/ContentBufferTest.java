package ro.dalvetec.ecss.dom.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import org.junit.Test;

/**
 * The document content: its characters and the positions that follow the edits.
 */
public class ContentBufferTest {

  /**
   * Creates a buffer holding a text.
   */
  private static ContentBuffer buffer(String text) throws BadLocationException {
    ContentBuffer buffer = new ContentBuffer();
    buffer.insertChars(0, text.toCharArray(), 0, text.length());
    return buffer;
  }

  /**
   * Insertions and removals anywhere keep the text in order, across the gap.
   */
  @Test
  public void testEdits() throws BadLocationException {
    ContentBuffer buffer = buffer("hello world");
    buffer.insertChars(5, ",".toCharArray(), 0, 1);
    buffer.insertChars(0, ">> ".toCharArray(), 0, 3);
    assertEquals(">> hello, world", buffer.getString(0, buffer.getLength()));
    buffer.remove(3, 7);
    assertEquals(">> world", buffer.getString(0, buffer.getLength()));
    assertEquals("wor", buffer.getString(3, 3));
  }

  /**
   * A segment over a range that spans the gap still holds the whole range.
   */
  @Test
  public void testSegmentAcrossGap() throws BadLocationException {
    ContentBuffer buffer = buffer("abcdef");
    buffer.insertChars(3, "X".toCharArray(), 0, 1);
    Segment segment = new Segment();
    buffer.getChars(1, 5, segment);
    assertEquals("bcXde", segment.toString());
  }

  /**
   * Positions move with insertions at or before them and collapse into removed ranges, as the node
   * markers need.
   */
  @Test
  public void testPositions() throws BadLocationException {
    ContentBuffer buffer = buffer("\0abc\0");
    Position start = buffer.createPosition(0);
    Position end = buffer.createPosition(4);
    buffer.insertChars(4, "d".toCharArray(), 0, 1);
    assertEquals(0, start.getOffset());
    assertEquals(5, end.getOffset());
    buffer.insertChars(0, "xy".toCharArray(), 0, 2);
    assertEquals(2, start.getOffset());
    assertEquals(7, end.getOffset());
    buffer.remove(1, 3);
    assertEquals(1, start.getOffset());
    assertEquals(4, end.getOffset());
  }

  /**
   * A range outside the content is refused.
   */
  @Test
  public void testBadLocation() throws BadLocationException {
    ContentBuffer buffer = buffer("abc");
    try {
      buffer.getString(2, 5);
      fail("A range past the end must be refused");
    } catch (BadLocationException e) {
      assertEquals(2, e.offsetRequested());
    }
  }
}
