package ro.dalvetec.exml.modules.graph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;

/**
 * Resolves the files that build files name, as the Ant parser collects them.
 */
public class UrlResolverTest {

  /**
   * Relative references go against the file or its base folder; absolute paths stay.
   */
  @Test
  public void resolvesAgainstTheFileOrItsBaseFolder() throws Exception {
    URL build = new URL("file:/p/sub/build.xml");
    assertEquals(new URL("file:/p/sub/common.xml"), UrlResolver.resolve("common.xml", build));
    URL base = UrlResolver.resolveBaseUrl("..", build);
    assertEquals(new URL("file:/p/"), base);
    assertEquals(new URL("file:/p/lib/x.xml"), UrlResolver.resolve("lib\\x.xml", base));
    assertEquals(build, UrlResolver.resolveBaseUrl(null, build));
    assertNull(UrlResolver.resolve(null, build));
  }
}
