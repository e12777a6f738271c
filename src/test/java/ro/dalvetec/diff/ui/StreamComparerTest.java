package ro.dalvetec.diff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ro.dalvetec.diff.api.DiffException;

/**
 * Byte comparison of two files: line ends that differ only by CR, the absolute offset of the
 * first difference past the first chunk, and which file is longer.
 */
public class StreamComparerTest {

  private static ByteArrayInputStream in(String s) {
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
  }

  private static String diff(String a, String b) {
    try {
      StreamComparer.compareStreams(in(a), in(b), "a", "b");
      return null;
    } catch (DiffException e) {
      return e.getMessage();
    }
  }

  @Test
  public void comparesBytes() {
    assertTrue(StreamComparer.equalsIgnoringCr(in("x\r\ny\r\n"), in("x\ny\n")));
    assertFalse(StreamComparer.equalsIgnoringCr(in("x\ny"), in("x\nz")));
    assertFalse(StreamComparer.equalsIgnoringCr(in("x\ny"), in("x\ny\n")));

    StringBuilder big = new StringBuilder();
    for (int i = 0; i < 3000; i++) {
      big.append('a');
    }
    assertEquals(null, diff(big.toString(), big.toString()));
    assertEquals("Files are different starting with offset 2053",
        diff(big.toString(), big.substring(0, 2053) + "b" + big.substring(2054)));
    assertEquals("File 'b' is longer than file 'a'", diff(big.toString(), big + "z"));
  }
}
