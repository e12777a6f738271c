package ro.dalvetec.ecss.dita.mapeditor.actions.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Moving a map resource into another folder.
 */
public class MoveActionTest {
  /** The folders of the test. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The topic is moved into a new folder; a second topic of the same name there is not overwritten.
   */
  @Test
  public void movesTopicIntoFolderWithoutOverwriting() throws Exception {
    File topic = tmp.newFile("intro.dita");
    Files.write(topic.toPath(), "<topic id='intro'/>".getBytes(StandardCharsets.UTF_8));
    File folder = new File(tmp.getRoot(), "moved");

    File moved = MoveAction.moveResource(topic, folder);
    assertEquals(new File(folder, "intro.dita"), moved);
    assertFalse(topic.exists());
    assertEquals("<topic id='intro'/>", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));

    File other = tmp.newFile("intro.dita");
    try {
      MoveAction.moveResource(other, folder);
      fail("an existing file was overwritten");
    } catch (IOException e) {
      assertTrue(other.exists());
    }
  }
}
