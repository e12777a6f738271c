package ro.dalvetec.net.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;

import ro.dalvetec.net.protocol.zip.ZipURLConnection;

/**
 * The editor adds the zip and SharePoint Online protocols and leaves the others to the JVM.
 */
public class OxygenURLStreamHandlerFactoryTest {

  /**
   * "zip" opens zip entry connections, "spo" has a handler, "http" keeps the JVM's.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testHandlers() throws Exception {
    OxygenURLStreamHandlerFactory factory = new OxygenURLStreamHandlerFactory();
    assertNull(factory.createURLStreamHandler("http"));
    assertNotNull(factory.createURLStreamHandler(OxygenURLStreamHandlerFactory.SHAREPOINT));
    URL zipUrl = new URL(null, "zip:file:/tmp/a.zip!/b.xml", factory.createURLStreamHandler("zip"));
    URLConnection con = zipUrl.openConnection();
    assertTrue(con instanceof ZipURLConnection);
  }
}
