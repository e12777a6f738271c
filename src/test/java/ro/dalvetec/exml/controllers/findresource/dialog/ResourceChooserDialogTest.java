package ro.dalvetec.exml.controllers.findresource.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.controllers.search.findresource.FindResourcePanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.textsearch.SearchResult;

/**
 * Open/Find Resource's chooser searches the project's index through the Find Resource panel and
 * answers the resources chosen. It needs a display (skipped without one).
 */
public class ResourceChooserDialogTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The text typed is searched in the index; OK gives the URI of the selected result.
   */
  @Test
  public void answersTheResourceFoundInTheIndex() throws Exception {
    assumeFalse("no display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    List<String> asked = new ArrayList<>();
    Document found = new Document();
    found.add(new StringField("__uri__", "file:/p/topic.xml", Field.Store.YES));
    found.add(new StringField("__review_type__", "<NULL>", Field.Store.YES));
    ResourceIndex index = (ResourceIndex) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ResourceIndex.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "execute":
              ((Runnable) args[0]).run();
              return null;
            case "search":
              asked.add((String) args[0]);
              return new SearchResult(new Document[] {found}, 1, (String) args[0]);
            case "isIndexed":
            case "isIndexing":
              return "isIndexed".equals(method.getName());
            case "getDocumentCount":
              return 1;
            case "getIndexSize":
              return 2048L;
            case "getIndexedAuthors":
              return new String[0];
            default:
              return null;
          }
        });
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    new StandaloneProjectManager(session);
    session.project = (Project) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {Project.class}, (proxy, method, args) ->
            "getResourceIndex".equals(method.getName()) ? index : null);

    ResourceChooserDialog dialog = ResourceChooserDialog.getInstance();
    AtomicReference<ResourceChooserResult> answer = new AtomicReference<>();
    SwingUtilities.invokeLater(() -> answer.set(dialog.showDialog(session, false)));
    for (int i = 0; i < 50 && !dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    assertTrue(dialog.isShowing());
    FindResourcePanel panel = (FindResourcePanel) dialog.getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(() -> panel.setSearchText("topic"));
    for (int i = 0; i < 50 && panel.getResultDocuments().isEmpty(); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
    }
    SwingUtilities.invokeAndWait(dialog::doOk);
    SwingUtilities.invokeAndWait(() -> { });

    assertTrue(asked.contains("topic"));
    List<String> uris = new ArrayList<>();
    for (Object item : answer.get().getSelectedResources()) {
      uris.add(((ResourceItem) item).getUrlString());
    }
    assertEquals(List.of("file:/p/topic.xml"), uris);
  }
}
