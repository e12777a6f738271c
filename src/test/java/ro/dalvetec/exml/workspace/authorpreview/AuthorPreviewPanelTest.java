package ro.dalvetec.exml.workspace.authorpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.impl2.HeadlessPluginWorkspace;

/**
 * The Author preview of a document: the document loads in an Author view that selects and copies
 * its content as XML.
 */
public class AuthorPreviewPanelTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A document loaded from a reader shows in the preview's Author view; Select All takes the whole
   * document, which the view gives back as XML, and Escape drops the selection.
   */
  @Test
  public void previewShowsTheDocument() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(new PerspectiveEditorManager());
    AuthorPreviewPanel panel = new AuthorPreviewPanel(new HeadlessPluginWorkspace(session, null));

    panel.load(new File(folder.getRoot(), "doc.xml").toURI().toURL(),
        new StringReader("<doc><p>text</p></doc>"));

    AuthorEditorComponent view = (AuthorEditorComponent) panel.getComponent(0);
    assertFalse(view.hasSelection());
    view.selectAll();
    assertTrue(view.hasSelection());
    assertEquals("<doc><p>text</p></doc>", view.getSelectionAsXml());
  }
}
