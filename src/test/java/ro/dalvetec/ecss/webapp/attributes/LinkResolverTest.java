package ro.dalvetec.ecss.webapp.attributes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * The web author opens a link in the editor when it points to a document of the same server, and
 * in a new browser page otherwise.
 */
public class LinkResolverTest {

  /**
   * A document on the same server, or a local file next to a local file, opens in the editor; a
   * page of another server, a web page linked from a local file and a web folder open outside.
   */
  @Test
  public void linksOutsideTheServerAreExternal() throws Exception {
    URL onServer = new URL("http://cms.example/docs/a.dita");
    assertFalse(LinkResolver.isExternal(onServer, new URL("http://cms.example/docs/b.dita#t1")));
    assertFalse(LinkResolver.isExternal(new URL("file:/d/a.dita"), new URL("file:/d/sub/b.dita")));
    assertTrue(LinkResolver.isExternal(onServer, new URL("http://other.example/b.dita")));
    assertTrue(LinkResolver.isExternal(new URL("file:/d/a.dita"), new URL("https://cms.example/b.dita")));
    assertTrue(LinkResolver.isExternal(onServer, new URL("http://cms.example/docs/")));
  }
}
