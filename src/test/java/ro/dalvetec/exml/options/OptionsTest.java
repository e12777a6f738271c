package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.contentcompletion.CTItem;
import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.util.OptionsDirs;

/**
 * The application options: kept in the options file of the running edition, read back at the
 * next start, and told to the listeners of each key.
 */
public class OptionsTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /** The options folder of the test. */
  private File dir;

  /**
   * Points the options at an empty folder.
   *
   * @throws Exception If the folder cannot be made.
   */
  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("options").toFile();
    OptionsDirs.setCustomDir(dir.getAbsolutePath());
    Options.clearInstanceTest();
  }

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    Options.setIsAuthor(false);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * A value written to disk is read back by the next instance, from the file of the edition.
   */
  @Test
  public void valuesSurviveARestart() {
    Options.setIsAuthor(true);
    Options options = Options.getInstance();
    options.setStringProperty("appearance.language", "fr");
    options.setIntegerProperty("editor.tab.width", 7);
    options.setBooleanProperty("editor.safe.save", false);
    options.writeToDisk(true);

    File[] files = dir.listFiles();
    assertEquals(1, files.length);
    assertTrue(files[0].getName(), files[0].getName().contains("Author"));

    Options.clearInstanceTest();
    Options reread = Options.getInstance();
    assertEquals("fr", reread.getStringProperty("appearance.language"));
    assertEquals(7, reread.getIntegerProperty("editor.tab.width"));
    assertFalse(reread.getBoolean("editor.safe.save", true));
    assertEquals(3, reread.getInteger("not.stored", 3));
  }

  /**
   * The listener of a key hears its changes only.
   */
  @Test
  public void listenersHearTheirKey() {
    Options options = Options.getInstance();
    final List<Object> heard = new ArrayList<>();
    KeyedOptionListener listener = new KeyedOptionListener("editor.tab.width") {
      @Override
      protected void updateWithEvent(PropertyEvent event) {
        heard.add(event.getNewValue());
      }

      @Override
      public void update() {
        // Only the event form is used.
      }
    };
    options.addPropertyListener(listener);
    options.setIntegerProperty("editor.tab.width", 2);
    options.setIntegerProperty("editor.other", 5);
    options.removePropertyListener(listener);
    options.setIntegerProperty("editor.tab.width", 3);
    assertEquals(1, heard.size());
    assertEquals(2, ((Number) heard.get(0)).intValue());
  }

  /**
   * A new instance holds the application defaults, and a provided default is computed on each read.
   */
  @Test
  public void defaultsApply() {
    Options options = Options.getInstance();
    assertEquals(0, options.getStringArrayProperty("catalogs.v5").length);
    assertTrue(options.getObjectProperty("author.editing.mode") instanceof AuthorSchemaAwareOptions);
    Object templates = options.getObject("code-templates", null);
    assertTrue(templates instanceof CTItem[]);
    assertNotSame(templates, options.getObject("code-templates", null));
  }
}
