package ro.dalvetec.ecss.images.eps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Reading the PostScript section of a binary EPS file, as the image previews do.
 */
public class EpsParserTest {

  /**
   * Writes a little-endian 32 bit value.
   */
  private static void putInt(byte[] b, int at, int value) {
    for (int i = 0; i < 4; i++) {
      b[at + i] = (byte) (value >>> (8 * i));
    }
  }

  /**
   * The section named by the header is returned whole.
   */
  @Test
  public void testExtractsPostScriptSection() throws IOException {
    byte[] eps = new byte[40];
    eps[0] = (byte) 0xC5;
    eps[1] = (byte) 0xD0;
    eps[2] = (byte) 0xD3;
    eps[3] = (byte) 0xC6;
    putInt(eps, 20, 32);
    putInt(eps, 24, 4);
    eps[32] = '%';
    eps[33] = '!';
    eps[34] = 'P';
    eps[35] = 'S';
    EpsData data = EpsParser.parse(new StreamSeekableReader(new ByteArrayInputStream(eps)));
    assertTrue(data.isComplete());
    assertArrayEquals("%!PS".getBytes("US-ASCII"), data.getBytes());
  }

  /**
   * A file without the binary EPS signature gives nothing.
   */
  @Test
  public void testNotBinaryEps() throws IOException {
    byte[] ps = "%!PS-Adobe-3.0 EPSF-3.0".getBytes("US-ASCII");
    assertNull(EpsParser.parse(new StreamSeekableReader(new ByteArrayInputStream(ps))));
  }
}
