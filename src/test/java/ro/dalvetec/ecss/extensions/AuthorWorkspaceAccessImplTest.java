package ro.dalvetec.ecss.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The Author workspace access of the standalone application opens documents in its editor
 * manager, and opens nothing while the product runs in violation of its licence.
 */
public class AuthorWorkspaceAccessImplTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The editor manager.
   */
  private PerspectiveEditorManager manager;

  /**
   * The autorecovery folder set before the test.
   */
  private String autorecoveryLocation;

  /**
   * Sets up the manager as the main window does.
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
   * @param name The name of a new XML file.
   * @return The file.
   */
  private File newDocument(String name) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * A file opens in an editor whose API access the workspace gives; with opening disabled (the
   * licence violated) nothing opens.
   */
  @Test
  public void opensUnlessTheLicenceIsViolated() throws Exception {
    AuthorWorkspaceAccessImpl access = new AuthorWorkspaceAccessImpl(null, manager, null);
    File file = newDocument("a.xml");

    assertTrue(access.open(file));
    assertNotNull(manager.getEditorForURL(file.toURI().toURL()));
    assertEquals(1, access.getAllEditorLocations().length);
    assertNotNull(access.getEditorAccess(access.getAllEditorLocations()[0]));

    manager.setDisableOpen(true);
    File refused = newDocument("b.xml");
    assertFalse(access.open(refused));
    assertNull(manager.getEditorForURL(refused.toURI().toURL()));
    assertEquals(1, access.getAllEditorLocations().length);
  }
}
