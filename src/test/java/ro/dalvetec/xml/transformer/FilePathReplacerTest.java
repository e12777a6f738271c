package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shows the engine's messages about the temporary copies of a transformation with the locations
 * of the edited files.
 */
public class FilePathReplacerTest {

  /** Holds the temporary copies. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The target copy is matched before the source, by path or by file name alone; a
   * message about another file is kept as it is.
   */
  @Test
  public void replacesTemporaryPaths() throws Exception {
    File source = folder.newFile("src123.xml");
    File target = folder.newFile("out123.html");
    FilePathReplacer replacer = new FilePathReplacer();
    replacer.setSourceFile(source);
    replacer.setTargetFile(target);
    replacer.setSourceReplacement("file:/work/doc.xml");
    replacer.setTargetReplacement("file:/work/out/doc.html");

    replacer.reportMessage("Cannot read " + source.getAbsolutePath() + " at line 3");
    replacer.reportMessage("Written to " + target.getAbsolutePath());
    replacer.reportMessage("See src123.xml");
    replacer.reportMessage("Loaded other.xml");

    assertEquals("Cannot read file:/work/doc.xml at line 3", replacer.getMessages().get(0).getMessage());
    assertEquals("Written to file:/work/out/doc.html", replacer.getMessages().get(1).getMessage());
    assertEquals("See doc.xml", replacer.getMessages().get(2).getMessage());
    assertEquals("Loaded other.xml", replacer.getMessages().get(3).getMessage());
  }
}
