package ro.dalvetec.exml.editor.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The File Properties view shows the properties of the editor the manager selects.
 */
public class FilePropertiesPanelTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Opening a file selects its editor: the view lists its location among its properties.
   */
  @Test
  public void showsThePropertiesOfTheSelectedEditor() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(), "<root/>".getBytes(StandardCharsets.UTF_8));
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    FilePropertiesPanel panel = new FilePropertiesPanel(manager);

    manager.open(file.toURI().toURL(), null, null);
    panel.setTrackingEnabled(true);
    JTable table = (JTable) panel.getViewport().getView();
    long end = System.currentTimeMillis() + 10000;
    while (table.getRowCount() == 0 && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
    }

    assertTrue(table.getRowCount() > 0);
    boolean location = false;
    for (int row = 0; row < table.getRowCount(); row++) {
      location |= file.toURI().toURL().toString().equals(table.getValueAt(row, 1));
    }
    assertTrue("no location row", location);
    assertEquals(2, table.getColumnCount());
  }
}
