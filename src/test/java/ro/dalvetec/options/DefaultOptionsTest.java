package ro.dalvetec.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Options survive being stored and loaded, and listeners hear the keys they watch.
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

  @Test
  public void listenersHearTheirKeys() {
    DefaultOptions options = new DefaultOptions(false, null);
    List<String> heard = new ArrayList<>();
    options.addPropertyListener(new KeyedOptionListener("editor.line.wrap") {
      @Override
      public void update() {
        heard.add("wrap");
      }
    });
    options.setBooleanProperty("editor.line.wrap", true);
    options.setBooleanProperty("editor.line.numbers", true);
    assertEquals(1, heard.size());
    assertFalse(options.getBooleanProperty("missing.key"));
  }
}
