package ro.dalvetec.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Options survive being stored and loaded.
 */
public class DefaultOptionsTest {

  @Test
  public void storeAndLoadRoundTrip() throws Exception {
    DefaultOptions options = new DefaultOptions(false, null);
    options.setStringProperty("editor.font", "Monospaced,0,12");
    options.setBooleanProperty("editor.line.wrap", true);
    options.setIntegerProperty("editor.print.margin.columns", 80);
    options.setStringArrayProperty("recent.files", new String[] {"a.xml", "b & c.xml"});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    options.store(out);

    DefaultOptions loaded = new DefaultOptions(false, null);
    loaded.load(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("Monospaced,0,12", loaded.getStringProperty("editor.font"));
    assertTrue(loaded.getBooleanProperty("editor.line.wrap"));
    assertEquals(80, loaded.getIntegerProperty("editor.print.margin.columns"));
    assertArrayEquals(new String[] {"a.xml", "b & c.xml"}, loaded.getStringArrayProperty("recent.files"));
  }
}
