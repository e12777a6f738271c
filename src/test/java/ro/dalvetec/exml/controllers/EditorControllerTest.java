package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * Opening a resource through the editor controller, as new files and references open.
 */
public class EditorControllerTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The resource opens in the first editor manager given, the second when the first is missing,
   * and opening it again gives its open editor.
   */
  @Test
  public void opensInTheEditorManagerGiven() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();

    EditorOpenResult result = EditorController.openEditor(url, null, null, null, manager, null);

    assertTrue(result.isOpened());
    EditorPageHost editor = (EditorPageHost) result.getEditor();
    assertEquals("<a/>", editor.getContent());
    assertSame(editor, EditorController.openEditor(url, null, null, manager, null, null).getEditor());
    assertFalse(EditorController.openEditor(url, null, null, null, null, null).isOpened());
  }
}
