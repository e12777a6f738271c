package ro.dalvetec.exml.editor.persistance;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;

import org.junit.Test;

/**
 * The class path the extensions of a framework are loaded from.
 */
public class ClassPathSettingsTest {

  /**
   * URLs are kept, file paths become file URLs, blank entries are left out.
   */
  @Test
  public void testLibraryUrls() throws Exception {
    ClassPathSettings cps = new ClassPathSettings(
        new String[] {"file:/frameworks/dita/lib/dita.jar", "", "lib" + File.separator + "x.jar"},
        "DITA");
    URL[] urls = cps.getLibraryUrls();
    assertEquals(2, urls.length);
    assertEquals(new URL("file:/frameworks/dita/lib/dita.jar"), urls[0]);
    assertEquals(new File("lib", "x.jar").toURI().toURL(), urls[1]);
    assertEquals(0, new ClassPathSettings(null, null).getURLs().length);
  }
}
