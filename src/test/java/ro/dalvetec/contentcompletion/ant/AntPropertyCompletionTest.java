package ro.dalvetec.contentcompletion.ant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.contentcompletion.ant.AntPropertyCompletion.AntPropertyValue;

/**
 * The text a property proposal inserts.
 */
public class AntPropertyCompletionTest {

  /**
   * A built-in property, copied for a completion request, is closed by one brace, opened by "${"
   * when asked, and left bare without wrapping.
   */
  @Test
  public void copiedPropertyIsClosedOnce() {
    AntPropertyValue builtIn = new AntPropertyValue("basedir", true, null, "basedir");
    assertEquals("${basedir}", new AntPropertyValue(builtIn, false, true).getInsertString());
    assertEquals("basedir}", new AntPropertyValue(builtIn, false, false).getInsertString());
    assertEquals("basedir", new AntPropertyValue(builtIn, true, false).getInsertString());
  }
}
