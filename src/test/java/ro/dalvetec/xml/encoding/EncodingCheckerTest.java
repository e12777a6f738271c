package ro.dalvetec.xml.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableStringReader;

/**
 * The check of the content a document is reloaded with, in the encoding detected for it.
 */
public class EncodingCheckerTest {

  /**
   * A Euro sign cannot be read in Latin-1: the details name it with its line and column, and the
   * content can be read again; in UTF-8 (the fallback) it passes.
   */
  @Test
  public void unrepresentableCharactersAreReported() throws Exception {
    NonCloseableStringReader content = new NonCloseableStringReader("<a>\n<b>10 \u20ac</b></a>");
    try {
      new EncodingChecker("ISO-8859-1", "UTF8", true).check(() -> content);
      fail("The Euro sign is not in Latin-1");
    } catch (EncodingException e) {
      assertTrue(e.getDetails(), e.getDetails().startsWith("The encoding hints give the encoding ISO-8859-1."));
      assertTrue(e.getDetails(), e.getDetails().contains("\u20ac (0x20ac) at line 2 column 7"));
    }
    assertEquals('<', content.read());
    new EncodingChecker(null, "UTF8", false).check(() -> content);
  }

  /**
   * A character outside the Basic Multilingual Plane that Latin-1 lacks, then an accented letter
   * that it has: the first is reported and the check goes on.
   */
  @Test
  public void supplementaryCharacterIsReported() throws Exception {
    NonCloseableStringReader content = new NonCloseableStringReader("<a>\ud83d\ude00 caf\u00e9</a>");
    try {
      new EncodingChecker("ISO-8859-1", "UTF8", false).check(() -> content);
      fail("The character is not in Latin-1");
    } catch (EncodingException e) {
      assertTrue(e.getDetails(), e.getDetails().contains("(0xde00) at line 1 column 5"));
    }
  }
}
