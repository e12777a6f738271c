package ro.dalvetec.exml.editor.autorecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.SaveTask;

/**
 * Autorecovery of the main window's editors: a modified document is saved in the recovery folder,
 * and its recovery file goes when the document is no longer modified.
 */
public class AutorecoveryTest {

  /**
   * The folders of the documents and of the recovery files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The options before the test.
   */
  private String location;

  /**
   * The option before the test.
   */
  private boolean enabled;

  /**
   * Sets the recovery folder and turns autorecovery on.
   */
  @Before
  public void setUp() throws Exception {
    location = Options.getInstance().getStringProperty("autorecovery.location");
    enabled = Options.getInstance().getBooleanProperty("autorecovery.enable");
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder("rec").getPath());
    Options.getInstance().setBooleanProperty("autorecovery.enable", true);
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * Puts back the options.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty("autorecovery.location", location);
    Options.getInstance().setBooleanProperty("autorecovery.enable", enabled);
  }

  /**
   * The modified content is written to the recovery file, which is discarded when the document
   * becomes unmodified.
   */
  @Test
  public void testRecoveryFile() throws Exception {
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    AutorecoveryManager recovery = new AutorecoveryManager(0);
    recovery.setIntervalOverride(50);
    manager.setAutorecoveryManager(recovery);
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost host = manager.open(file.toURI().toURL(), null, null);

    host.setContent(new NonCloseableStringReader("<b/>"), true, false);
    recovery.markNeedsSave(host);
    File recoveryFile = recovery.getRecoveryFile(host.getEditorLocation());
    for (int i = 0; i < 100 && !recoveryFile.exists(); i++) {
      Thread.sleep(50);
    }
    assertTrue(recoveryFile.exists());
    assertEquals("<b/>", new String(Files.readAllBytes(recoveryFile.toPath()), StandardCharsets.UTF_8).trim());

    host.setModifiedStatus(0);
    assertFalse(recoveryFile.exists());
  }

  /**
   * Starting the autorecovery of a tracked document again cancels its previous repeating task.
   */
  @Test
  public void testRestartCancelsTheOldTask() throws Exception {
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    AutorecoveryManager recovery = new AutorecoveryManager(0);
    manager.setAutorecoveryManager(recovery);
    File file = folder.newFile("c.xml");
    Files.write(file.toPath(), "<c/>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost host = manager.open(file.toURI().toURL(), null, null);

    recovery.startAutorecovery(host);
    SaveTask first = recovery.getRecoveryStates().get(host).getSaveTask();
    recovery.startAutorecovery(host);
    // A task already cancelled cannot be cancelled again.
    assertFalse(first.cancel());
    recovery.stopAutorecovery(host);
  }
}
