package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A topic made from a template gets the title and the ID the user gave.
 */
public class HrefResolverTest {

  /**
   * The title goes into the root's title element, written or empty, with its markup escaped.
   */
  @Test
  public void testUpdateRootId() {
    assertEquals("<topic id=\"t\">\n  <title>A &amp; B</title>\n</topic>",
        HrefResolver.updateRootId("A & B", "a_b", "<topic id=\"t\">\n  <title>Old</title>\n</topic>"));
    assertEquals("<topic id=\"t\">\n<title>New</title>\n</topic>",
        HrefResolver.updateRootId("New", "new", "<topic id=\"t\">\n<title/>\n</topic>"));
  }
}
