package ro.dalvetec.xml.encoding;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ro.dalvetec.basic.io.IOUtil;

/**
 * XML content is read in the encoding it declares, else in the default given.
 */
public class EncodingUtilTest {

  /**
   * The XML declaration wins over the default; content with no declaration takes the default; a
   * UTF-8 byte order mark is not read as a character.
   */
  @Test
  public void testDeclaredAndDefault() throws Exception {
    String latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>";
    Reader r = EncodingUtil.encode(latin.getBytes(StandardCharsets.ISO_8859_1), "latin", null,
        "UTF-8", null);
    assertEquals(latin, IOUtil.read(r).toString());

    String plain = "<a>\u00e9</a>";
    r = EncodingUtil.encode(plain.getBytes(StandardCharsets.ISO_8859_1), "plain", null,
        "ISO-8859-1", null);
    assertEquals(plain, IOUtil.read(r).toString());

    byte[] body = plain.getBytes(StandardCharsets.UTF_8);
    byte[] bom = new byte[body.length + 3];
    bom[0] = (byte) 0xEF;
    bom[1] = (byte) 0xBB;
    bom[2] = (byte) 0xBF;
    System.arraycopy(body, 0, bom, 3, body.length);
    r = EncodingUtil.encode(bom, "bom", null, "ISO-8859-1", null);
    assertEquals(plain, IOUtil.read(r).toString());
  }
}
