package ro.dalvetec.exml.editor.xhtml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.junit.Test;

/**
 * Telling XHTML documents among HTML ones.
 */
public class XhtmlDetectorTest {

  /**
   * An XML declaration, an XHTML document type or an XHTML root make XHTML; HTML 5 and no content
   * do not.
   *
   * @throws MalformedURLException Not expected.
   */
  @Test
  public void testIsXhtml() throws MalformedURLException {
    URL url = new URL("file:/a/page.html");
    assertTrue(XhtmlDetector.isXhtml(url, () -> new StringReader(
        "<?xml version=\"1.0\"?>\n<html><body/></html>")));
    assertTrue(XhtmlDetector.isXhtml(url, () -> new StringReader(
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"x.dtd\">\n<html>")));
    assertTrue(XhtmlDetector.isXhtml(url, () -> new StringReader(
        "<!-- a > b -->\n<!DOCTYPE html>\n<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">")));
    assertFalse(XhtmlDetector.isXhtml(url, () -> new StringReader(
        "<!DOCTYPE html>\n<html lang=\"en\"><body><p xmlns=\"http://www.w3.org/1999/xhtml\"/>")));
    assertFalse(XhtmlDetector.isXhtml(url, () -> null));
  }
}
