package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.util.OptionsDirs;

/**
 * The start loads the proxy the user set in the options into the runtime, and the processes it
 * starts later get it too.
 */
public class ConfigLoaderTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost",
        "https.proxyPort", "http.nonProxyHosts"}) {
      System.clearProperty(p);
    }
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * A proxy set by the user, with its direct hosts, reaches the runtime and the started processes.
   *
   * @throws Exception If the options folder cannot be made.
   */
  @Test
  public void userProxyIsLoaded() throws Exception {
    File dir = Files.createTempDirectory("options").toFile();
    OptionsDirs.setCustomDir(dir.getAbsolutePath());
    Options.clearInstanceTest();
    Options options = Options.getInstance();
    options.setBooleanProperty("http.proxy.system", false);
    options.setBooleanProperty("http.proxy.set", true);
    options.setStringProperty("http.proxy.host", "proxy.example");
    options.setIntegerProperty("http.proxy.port", 3128);
    options.setStringProperty("http.proxy.direct", "localhost, *.lan");

    ConfigLoader.load(options);

    assertEquals("proxy.example", System.getProperty("https.proxyHost"));
    assertEquals("3128", System.getProperty("http.proxyPort"));
    assertEquals("localhost|*.lan", System.getProperty("http.nonProxyHosts"));
    assertTrue(HttpProxyArgs.getProxyArguments().contains("-Dhttp.proxyHost=proxy.example"));
  }
}
