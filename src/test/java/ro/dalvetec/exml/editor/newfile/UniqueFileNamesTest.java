package ro.dalvetec.exml.editor.newfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.TitleBasedFilenameGenerationOptions;

/**
 * A new file gets a name that no file of its folder has.
 */
public class UniqueFileNamesTest {
  /**
   * The folder of the new files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * File names made from titles as set by default: spaces replaced by "_", lower case.
   */
  @Before
  public void setUp() {
    Options.getInstance().setObjectProperty("Filename_generation_from_topic_title_options",
        new TitleBasedFilenameGenerationOptions());
  }

  /**
   * A free name is kept; a taken one gets the first free counter.
   */
  @Test
  public void testCounterAfterTakenNames() throws Exception {
    URL parent = folder.getRoot().toURI().toURL();
    assertEquals("topic", UniqueFileNames.generateUniqueName(parent, "topic", "xml"));
    new File(folder.getRoot(), "topic.xml").createNewFile();
    new File(folder.getRoot(), "topic_0.xml").createNewFile();
    assertEquals("topic_1", UniqueFileNames.generateUniqueName(parent, "topic", "xml"));
    // Another extension is another name.
    assertEquals("topic", UniqueFileNames.generateUniqueName(parent, "topic", "dita"));
  }

  /**
   * With a limit, no name is found once the counter passes it.
   */
  @Test
  public void testLimit() throws Exception {
    URL parent = folder.getRoot().toURI().toURL();
    new File(folder.getRoot(), "a.xml").createNewFile();
    new File(folder.getRoot(), "a_0.xml").createNewFile();
    new File(folder.getRoot(), "a_1.xml").createNewFile();
    assertNull(UniqueFileNames.generateUniqueNameWithLimit(parent, "a", null, null, "xml", 2));
    assertEquals("a_2", UniqueFileNames.generateUniqueNameWithLimit(parent, "a", null, null, "xml", 3));
  }

  /**
   * Suffixed names start at the given index; a suffix goes before the extension.
   */
  @Test
  public void testIndexedNamesAndSuffixes() throws Exception {
    URL parent = folder.getRoot().toURI().toURL();
    new File(folder.getRoot(), "log.txt").createNewFile();
    assertEquals("log_1", UniqueFileNames.generateUniqueFileName(parent, "log", "txt", 1, true));
    assertEquals("log5", UniqueFileNames.generateUniqueFileName(parent, "log", "txt", 5, false));
    assertEquals("log_2.txt", UniqueFileNames.appendSuffixToFileName("log.txt", "_2"));
    assertEquals("log_2", UniqueFileNames.appendSuffixToFileName("log", "_2"));
  }
}
