package ro.dalvetec.net.protocol.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The proxy settings of the JVM are handed on to the processes it starts.
 */
public class HttpProxyArgsTest {

  /**
   * Clears the properties set by the test.
   */
  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    HttpProxyArgs.initialize();
  }

  /**
   * A proxy host and port become JVM arguments; with no proxy there are none.
   */
  @Test
  public void testArguments() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    HttpProxyArgs.initialize();
    assertFalse(HttpProxyArgs.getProxyArguments().contains("http.proxyHost"));

    System.setProperty("http.proxyHost", "proxy.example");
    System.setProperty("http.proxyPort", "3128");
    HttpProxyArgs.initialize();
    String args = HttpProxyArgs.getCommandLineArgs();
    assertTrue(args, args.contains("\"-Dhttp.proxyHost=proxy.example\""));
    assertTrue(args, args.contains("\"-Dhttp.proxyPort=3128\""));
  }
}
