package ro.dalvetec.exml.editor.pagetext.pairing;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * "Decode selection to file (Base 32)": the bytes the selected Base 32 text encodes.
 */
public class DecodeBase32ActionTest {

  /**
   * Base 32 text, in either case and wrapped on lines, gives its bytes; other text is refused.
   */
  @Test
  public void decodesBase32Selection() {
    DecodeBase32Action action = new DecodeBase32Action(null);
    assertEquals("foobar", new String(action.decode("MZXW6YTB\nOI======"), StandardCharsets.UTF_8));
    assertEquals("foobar", new String(action.decode("mzxw6ytboi======"), StandardCharsets.UTF_8));
    try {
      action.decode("not base 32: 0189!");
      throw new AssertionError("accepted");
    } catch (IllegalArgumentException expected) {
      // Not Base 32 data.
    }
  }
}
