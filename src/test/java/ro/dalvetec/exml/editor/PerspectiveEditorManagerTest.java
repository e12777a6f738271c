package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.options.Options;

/**
 * Opening documents through the editor manager of the main window.
 */
public class PerspectiveEditorManagerTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An XML file opens in the XML editor, holding the file's text, and opening it again selects
   * the same editor.
   */
  @Test
  public void opensXmlFileInXmlEditor() throws Exception {
    File file = folder.newFile("a.xml");
    String text = "<root><child>text</child></root>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    // The application's default options, which give these values, are not in the build yet.
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setBooleanProperty("enable.nested.syntax.highlight", true);
    // As the main window does before it creates its editor manager.
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();

    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);

    assertTrue(String.valueOf(editor), editor instanceof ro.dalvetec.exml.editor.xmleditor.XmlEditor);
    assertEquals("text/xml", editor.getContentType());
    assertEquals(text, editor.getContent());
    assertEquals(editor, manager.open(file.toURI().toURL(), null, null));
    assertEquals(1, manager.getEditors().size());
  }
}
