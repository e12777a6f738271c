package ro.dalvetec.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Saving a document keeps the byte order mark the file had and writes the line separator asked.
 */
public class DocumentWriterTest {

  /**
   * A UTF-8 file read with a byte order mark is written back with it and with CR LF lines.
   */
  @Test
  public void keepsBomAndWritesLineSeparator() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "<a>\n\u00e9</a>", null);
    List<Byte> header = Arrays.asList((byte) 0xEF, (byte) 0xBB, (byte) 0xBF, (byte) '<');
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DocumentWriter.writeDocumentToStream(out, doc, header, "UTF-8", "text/xml", "\r\n");
    byte[] bytes = out.toByteArray();
    assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, Arrays.copyOf(bytes, 3));
    assertEquals("<a>\r\n\u00e9</a>", new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8));
  }

  /**
   * Without a mark in the header and without a separator the text is written as it is, in the
   * charset of the content type.
   */
  @Test
  public void noBomCharsetFromContentType() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "x\ny", null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DocumentWriter.writeDocumentToStream(out, doc, null, null, "text/plain; charset=UTF-16BE", null);
    assertEquals("x\ny", new String(out.toByteArray(), StandardCharsets.UTF_16BE));
  }
}
