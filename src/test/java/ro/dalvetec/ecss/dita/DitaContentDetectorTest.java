package ro.dalvetec.ecss.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * DITA maps are told apart from other documents by their content type, extension or content.
 */
public class DitaContentDetectorTest {

  /**
   * A document with no map extension is a map when its content is one.
   */
  @Test
  public void testMapByContent() throws Exception {
    URL url = new URL("http://host/doc");
    String doctypeMap = "<?xml version=\"1.0\"?>\n<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n<map/>";
    String specialized = "<!-- comment --><productmap class=\"- map/map productmap/productmap \"><title>x</title></productmap>";
    String topic = "<!DOCTYPE topic PUBLIC \"-//OASIS//DTD DITA Topic//EN\" \"topic.dtd\"><topic id=\"t\"/>";
    assertTrue(DitaContentDetector.isDitaMap(url, null, () -> new StringReader(doctypeMap)));
    assertTrue(DitaContentDetector.isDitaMap(url, null, () -> new StringReader(specialized)));
    assertFalse(DitaContentDetector.isDitaMap(url, null, () -> new StringReader(topic)));
    assertTrue(DitaContentDetector.isDitaMap(url, "application/ditamap", null));
  }

  /**
   * The extensions of maps and topics, with queries and anchors ignored.
   */
  @Test
  public void testExtensions() {
    assertTrue(DitaContentDetector.isDitaMap("file:/a/b.ditamap?x=1"));
    assertTrue(DitaContentDetector.isDitaMapPath("/a/book.BOOKMAP"));
    assertFalse(DitaContentDetector.isDitaMap("file:/a/b.dita#map"));
    assertTrue(DitaContentDetector.isDitaUrl("file:/a/b.dita"));
    assertFalse(DitaContentDetector.isDitaDocument("/a.dita/readme.txt"));
  }

  /**
   * The current map wins; else the first map among the other URLs; else none.
   */
  @Test
  public void testStartFile() throws Exception {
    URL current = new URL("file:/c.ditamap");
    URL topic = new URL("file:/t.dita");
    URL other = new URL("file:/o.ditamap");
    assertEquals(current, DitaContentDetector.findStartFileURL(current, () -> Arrays.asList(other)));
    assertEquals(other, DitaContentDetector.findStartFileURL(null, () -> Arrays.asList(topic, other)));
    assertNull(DitaContentDetector.findStartFileURL(null, () -> Arrays.asList(topic)));
  }
}
