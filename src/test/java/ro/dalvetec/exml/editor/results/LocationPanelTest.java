package ro.dalvetec.exml.editor.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The location panel shows the content of a URL, loaded in the background, at a position.
 */
public class LocationPanelTest {

  /**
   * Holds the shown file.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A text file is loaded and shown as text; the position puts the caret on its line and column.
   */
  @Test
  public void showsTheUrlContentAtAPosition() throws Exception {
    File file = folder.newFile("result.txt");
    Files.writeString(file.toPath(), "first line\nsecond line\n");
    LocationPanel panel = new LocationPanel(true);
    panel.showUrl(file.toURI().toURL());
    long end = System.currentTimeMillis() + 10000;
    while (panel.isProcessing() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    SwingUtilities.invokeAndWait(() -> { });

    JEditorPane pane = (JEditorPane) ((LoadingView) panel.getComponent(0)).getViewport().getView();
    assertTrue(pane.getText(), pane.getText().startsWith("first line\nsecond line"));
    panel.setPosition(2, 8);
    assertEquals("first line\n".length() + 7, pane.getCaretPosition());
  }
}
