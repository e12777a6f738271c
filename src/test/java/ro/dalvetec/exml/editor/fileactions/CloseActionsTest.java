package ro.dalvetec.exml.editor.fileactions;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * Closing the editors of the main window from the tab actions of one editor, and reopening the
 * last one closed.
 */
public class CloseActionsTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The manager, set up as the main window does.
   */
  private PerspectiveEditorManager manager;

  /**
   * The autorecovery folder set before the test.
   */
  private String autorecoveryLocation;

  /**
   * Sets up the manager.
   */
  @Before
  public void setUp() throws Exception {
    autorecoveryLocation = Options.getInstance().getStringProperty("autorecovery.location");
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
  }

  /**
   * Puts back the option changed.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty("autorecovery.location", autorecoveryLocation);
  }

  /**
   * @param name The name of a file.
   * @return The editor the manager opens it in.
   */
  private EditorPageHost open(String name) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    return manager.open(file.toURI().toURL(), null, null);
  }

  /**
   * @return The editors the manager holds, in their order.
   */
  private List<EditorPageHost> editors() {
    List<EditorPageHost> editors = new ArrayList<>();
    for (EditorHandle handle : manager.getAllEditors()) {
      editors.add(handle.resolve(false));
    }
    return editors;
  }

  /**
   * Close right keeps the editors up to the chosen one, undo close brings back the last closed,
   * close others keeps only the chosen one.
   */
  @Test
  public void closeRightOthersAndReopen() throws Exception {
    EditorPageHost a = open("a.xml");
    open("b.xml");
    EditorPageHost c = open("c.xml");
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

    new CloseRightAction(a).actionPerformed(event);
    assertEquals(Arrays.asList(a), editors());

    new UndoCloseTagAction(a).actionPerformed(event);
    assertEquals(2, editors().size());
    assertEquals(c.getEditorLocation(), editors().get(1).getEditorLocation());

    new CloseOthersAction(a).actionPerformed(event);
    assertEquals(Arrays.asList(a), editors());
  }
}
