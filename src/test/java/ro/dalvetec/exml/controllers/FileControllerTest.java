package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.template.SimpleEditorTemplate;

/**
 * The File menu's controller, set up on the main window's editor manager.
 */
public class FileControllerTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * File &gt; Import &gt; HTML (as HTML5): an HTML page that is not well-formed opens in a new editor
   * as well-formed XHTML.
   */
  @Test
  public void importedHtmlOpensAsXhtml() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    FileController controller =
        new FileController(manager, null, null, new StandaloneProjectManager(session), null);
    File html = folder.newFile("page.html");
    Files.writeString(html.toPath(), "<html><body><p>One<br>Two<p>Three</body></html>");

    EditorPageHost editor = controller.parseHtmlAndOpen(html.toURI().toURL(), 0);

    assertNotNull(editor);
    String xhtml = editor.getContent();
    assertTrue(xhtml, xhtml.startsWith("<!DOCTYPE html>"));
    assertTrue(xhtml, xhtml.contains("<br/>") || xhtml.contains("<br />"));
    assertTrue(xhtml, xhtml.contains("<p>Three</p>"));
    assertTrue(xhtml, editor.getEditorLocation().toString().endsWith("page.xhtml"));
  }

  /**
   * File &gt; New with a template of no content and no name nor location: the untitled editor's
   * text page takes what is typed.
   */
  @Test
  public void untitledNewDocumentTakesTyping() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();

    EditorPageHost editor = FileController.createEditorFromTemplate(
        new SimpleEditorTemplate("XML Document", "xml"), manager, null, null);

    assertTrue(editor.isNewDocument());
    boolean[] shown = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      JTextComponent text = ((BaseEditorPage) editor.getCurrentPage()).getTextComponent();
      // The text area is in the page, where the user types.
      shown[0] = SwingUtilities.isDescendingFrom(text, (Component) editor.getCurrentPage());
      text.replaceSelection("<po/>");
    });
    assertTrue(shown[0]);
    assertEquals("<po/>", editor.getContent());
    assertTrue(editor.isModified());
  }
}
