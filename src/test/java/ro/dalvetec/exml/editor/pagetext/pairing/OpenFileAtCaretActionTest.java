package ro.dalvetec.exml.editor.pagetext.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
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
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * Opening the document that the XML text names at the caret.
 */
public class OpenFileAtCaretActionTest {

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
   * @param text Its text.
   * @return The file.
   */
  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * With the caret in the href of an inclusion, the included document opens in its editor.
   */
  @Test
  public void opensIncludedDocument() throws Exception {
    File included = write("parts/b.xml", "<b/>");
    String text = "<a xmlns:xi='http://www.w3.org/2001/XInclude'>\n  <xi:include href='parts/b.xml#x'/>\n</a>";
    EditorPageHost editor = manager.open(write("a.xml", text).toURI().toURL(), null, null);
    BaseEditorPage page = (BaseEditorPage) editor.getCurrentPage();
    assertNull(manager.getEditorForURL(included.toURI().toURL()));

    page.getTextComponent().setCaretPosition(text.indexOf("b.xml"));
    new OpenFileAtCaretAction(page).actionPerformed(
        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    assertNotNull(manager.getEditorForURL(included.toURI().toURL()));
    assertEquals(2, manager.getAllEditors().length);
  }
}
