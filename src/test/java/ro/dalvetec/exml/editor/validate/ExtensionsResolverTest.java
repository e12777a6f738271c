package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

/**
 * The extensions of a scenario resolve against the document they belong to.
 */
public class ExtensionsResolverTest {

  /**
   * Relative extensions resolve against the base; blank entries are skipped.
   */
  @Test
  public void testRelativeAndAbsolute() {
    URL[] urls = ExtensionsResolver.getExtensionURLs(
        new String[] {"lib/a.jar", " ", "http://h/b.jar"}, "file:/p/scenario/doc.xml");
    assertEquals(2, urls.length);
    assertEquals("file:/p/scenario/lib/a.jar", urls[0].toString());
    assertEquals("http://h/b.jar", urls[1].toString());
    assertEquals(0, ExtensionsResolver.getExtensionURLs(null, "file:/p/doc.xml").length);
  }
}
