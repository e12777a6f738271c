package ro.dalvetec.ecss.dita.mapeditor.actions.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exporting a map copies it with the files it refers to into the chosen folder.
 */
public class ExportMapActionTest {
  /** The folders of the test. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A map with one topic, which shows an image: the three are copied with their layout, the
   * external link and the file that nothing refers to are not.
   */
  @Test
  public void exportsMapWithTopicAndImage() throws Exception {
    Path src = tmp.newFolder("src").toPath();
    Files.createDirectories(src.resolve("topics/img"));
    write(src.resolve("main.ditamap"), "<map><topicref href='topics/intro.dita#intro'/>"
        + "<topicref href='http://example.com/x.html' scope='external'/></map>");
    write(src.resolve("topics/intro.dita"),
        "<topic id='intro'><title>Intro</title><body><image href='img/logo.png'/></body></topic>");
    write(src.resolve("topics/img/logo.png"), "PNG");
    write(src.resolve("topics/unused.dita"), "<topic id='u'/>");

    File out = tmp.newFolder("out");
    assertEquals(3, ExportMapAction.exportMap(src.resolve("main.ditamap").toUri().toURL(), out).size());

    assertTrue(new File(out, "main.ditamap").isFile());
    assertEquals("<topic id='intro'><title>Intro</title><body><image href='img/logo.png'/></body></topic>",
        new String(Files.readAllBytes(new File(out, "topics/intro.dita").toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(out, "topics/img/logo.png").isFile());
    assertFalse(new File(out, "topics/unused.dita").exists());
  }

  private static void write(Path file, String content) throws Exception {
    Files.write(file, content.getBytes(StandardCharsets.UTF_8));
  }
}
