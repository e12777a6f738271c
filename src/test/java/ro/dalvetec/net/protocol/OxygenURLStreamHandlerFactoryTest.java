package ro.dalvetec.net.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The editor adds the zip and SharePoint Online protocols and leaves the others to the JVM.
 */
public class OxygenURLStreamHandlerFactoryTest {

  /**
   * "spo" has a handler, "http" keeps the JVM's ("zip" is read in ZipURLConnectionTest).
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testHandlers() throws Exception {
    OxygenURLStreamHandlerFactory factory = new OxygenURLStreamHandlerFactory();
    assertNull(factory.createURLStreamHandler("http"));
    assertNotNull(factory.createURLStreamHandler(OxygenURLStreamHandlerFactory.SHAREPOINT));
  }
}
