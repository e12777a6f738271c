package ro.dalvetec.net.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/**
 * Reading a data: URL's header: the media type, its parameters and the base64 flag, the defaults
 * when they are left out, and the refusal of a text that is no data URL.
 */
public class DataUrlTest {

  @Test
  public void readsTheHeader() throws Exception {
    DataUrl png = new DataUrl("data:image/png;name=a.png;base64,iVBORw0K");
    assertEquals("image/png", png.getMimeType());
    assertTrue(png.isBase64());
    assertEquals("a.png", png.getParameters().get("name"));
    assertEquals("iVBORw0K", png.getData());

    DataUrl svg = new DataUrl("data:image/svg+xml,<svg/>");
    assertEquals("image/svg+xml", svg.getMimeType());
    assertEquals("US-ASCII", svg.getCharset());

    DataUrl plain = new DataUrl("data:;charset=utf-8,hello");
    assertEquals("text/plain", plain.getMimeType());
    assertEquals("utf-8", plain.getCharset());
    assertFalse(plain.isBase64());
    assertEquals("text/plain", new DataUrl("data:,hello").getMimeType());

    try {
      new DataUrl("data:text/plain");
      fail("No data part");
    } catch (IOException expected) {
      // Refused.
    }
  }
}
