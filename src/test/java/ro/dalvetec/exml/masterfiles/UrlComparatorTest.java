package ro.dalvetec.exml.masterfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * Orders the main files by their location.
 */
public class UrlComparatorTest {

  /**
   * URLs compare by external form; equal forms are duplicates, a single null is not.
   */
  @Test
  public void comparesExternalForms() throws Exception {
    UrlComparator c = new UrlComparator();
    assertTrue(c.compare(new URL("file:/a.xml"), new URL("file:/b.xml")) < 0);
    assertEquals(0, c.compare(new URL("file:/a.xml"), new URL("file:/a.xml")));
    assertEquals(0, c.compare(null, null));
    assertEquals(-1, c.compare(null, new URL("file:/a.xml")));
  }
}
