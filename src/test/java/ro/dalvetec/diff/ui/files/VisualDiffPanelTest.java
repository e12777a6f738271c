package ro.dalvetec.diff.ui.files;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compares two files in the panel of the compare tool.
 */
public class VisualDiffPanelTest {

  /** Holds the compared files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The two files open in the side editors and their changed line is one difference; an edit in
   * a side editor makes the panel compare again: once the line is made equal, none is left.
   */
  @Test
  public void comparesAgainAfterAnEdit() throws Exception {
    File left = folder.newFile("left.txt");
    File right = folder.newFile("right.txt");
    Files.write(left.toPath(), "one\ntwo\nthree\n".getBytes(StandardCharsets.UTF_8));
    Files.write(right.toPath(), "one\n2\nthree\n".getBytes(StandardCharsets.UTF_8));
    VisualDiffPanel panel = new VisualDiffPanel(null);
    panel.setURLsToDiff(left.toURI().toURL(), right.toURI().toURL(), null, null);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("one\ntwo\nthree\n", panel.getSourceEditor().getText());
    assertEquals(1, panel.getDiffCount());

    SwingUtilities.invokeAndWait(() -> {
      try {
        panel.getSourceEditor().removeText(4, 3);
        panel.getSourceEditor().insertString(4, "2");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    for (int i = 0; i < 50 && panel.getDiffCount() != 0; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
    }
    assertEquals(0, panel.getDiffCount());
  }

  /**
   * Two XML files open in the Author mode of the comparison; the side editors, which have no
   * Author page, stay on the Text page and the changed element is one difference.
   */
  @Test
  public void comparesTwoXmlFiles() throws Exception {
    File left = folder.newFile("left.xml");
    File right = folder.newFile("right.xml");
    Files.write(left.toPath(), "<a>\n  <b>one</b>\n</a>\n".getBytes(StandardCharsets.UTF_8));
    Files.write(right.toPath(), "<a>\n  <b>uno</b>\n</a>\n".getBytes(StandardCharsets.UTF_8));

    VisualDiffPanel panel = new VisualDiffPanel(null);
    panel.setURLsToDiff(left.toURI().toURL(), right.toURI().toURL(), null, null);
    SwingUtilities.invokeAndWait(() -> { });

    assertEquals("<a>\n  <b>uno</b>\n</a>\n", panel.getTargetEditor().getText());
    assertEquals(1, panel.getDiffCount());
  }
}
