package ro.dalvetec.ecss.extensions.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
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
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;

/**
 * The editor component an outside application embeds: the editor of the MIME type loads a
 * document, is found by its location in the factory's manager, and one document has one
 * component.
 */
public class GenericEditorComponentProviderTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The autorecovery folder set before the test.
   */
  private String autorecoveryLocation;

  /**
   * Sets up the application access as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    autorecoveryLocation = Options.getInstance().getStringProperty("autorecovery.location");
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * Puts back the option changed.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty("autorecovery.location", autorecoveryLocation);
  }

  /**
   * Loading from a location and from a reader, the lookup by location, the refusal of a second
   * component over the same document and the release of a component.
   */
  @Test
  public void loadsFindsAndReleasesTheDocument() throws Exception {
    EditorManager manager = new EditorManager();
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(), "<doc><p>text</p></doc>".getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();

    GenericEditorComponentProvider provider =
        new GenericEditorComponentProvider(manager, null, null, null, "text/xml");
    manager.addProvider(provider);
    provider.load(url, null);
    EditorPageHost editor = provider.getEditorKey();
    assertEquals("<doc><p>text</p></doc>", editor.getContent());
    assertSame(editor, manager.getEditorForURL(url).getEditor(false));
    assertEquals(url, provider.getWSEditorAccess().getEditorLocation());
    assertEquals(1, ((Container) provider.getEditorComponent()).getComponentCount());

    GenericEditorComponentProvider other =
        new GenericEditorComponentProvider(manager, null, null, null, "text/xml");
    manager.addProvider(other);
    try {
      other.load(url, null);
      fail("Two components over one document");
    } catch (AuthorComponentException expected) {
      // The document belongs to the first component.
    }
    other.load(null, new StringReader("<untitled/>"));
    assertEquals("<untitled/>", other.getEditorKey().getContent());

    manager.removeProvider(provider);
    assertNull(manager.getEditorForURL(url));
  }
}
