package ro.dalvetec.basic.xml.encoding;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The encoding of a document comes from its byte order mark or its XML declaration.
 */
public class EncodingDetectorImplTest {

  @Test
  public void encodingFromDeclaration() throws Exception {
    EncodingDetectorImpl detector = new EncodingDetectorImpl();
    byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes(StandardCharsets.ISO_8859_1);
    try (Reader r = detector.createReader(new ByteArrayInputStream(latin), null, null, null, null)) {
      assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>", read(r));
    }
  }

  @Test
  public void encodingFromByteOrderMark() throws Exception {
    EncodingDetectorImpl detector = new EncodingDetectorImpl();
    byte[] text = "<a>\u00e9</a>".getBytes(StandardCharsets.UTF_16LE);
    byte[] withBom = new byte[text.length + 2];
    withBom[0] = (byte) 0xFF;
    withBom[1] = (byte) 0xFE;
    System.arraycopy(text, 0, withBom, 2, text.length);
    try (InputStreamReader r = detector.createReader(new ByteArrayInputStream(withBom), null, null, null, null)) {
      assertEquals("<a>\u00e9</a>", read(r).replace("\uFEFF", ""));
    }
  }

  /**
   * The callers pass the document's path second and the encoding to fall back on fourth, as the
   * editor manager does with (stream, path, null, "UTF8", null).
   */
  @Test
  public void pathAndFallbackEncoding() throws Exception {
    EncodingDetectorImpl detector = new EncodingDetectorImpl();
    byte[] utf8 = "<html>\u00e9</html>".getBytes(StandardCharsets.UTF_8);
    try (Reader r = detector.createReader(new ByteArrayInputStream(utf8), "/docs/page.xhtml", null, "UTF8", null)) {
      assertEquals("<html>\u00e9</html>", read(r));
    }
    byte[] latin = "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1);
    try (Reader r = detector.createReader(new ByteArrayInputStream(latin), "MarkLogic Save Operation", null, "ISO-8859-1", null)) {
      assertEquals("caf\u00e9", read(r));
    }
  }

  /**
   * @param r A reader.
   * @return All it gives.
   */
  private static String read(Reader r) throws Exception {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = r.read()) != -1) {
      sb.append((char) c);
    }
    return sb.toString();
  }
}
