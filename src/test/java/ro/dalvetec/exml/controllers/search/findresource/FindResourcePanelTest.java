package ro.dalvetec.exml.controllers.search.findresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The Find Resource panel over the index of the project of an editing session, as a view embeds it.
 * Its result list takes drags, which Swing allows only with a display: without one the test is
 * skipped.
 */
public class FindResourcePanelTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The text given to the session is searched in the file paths (the default scope), the documents
   * found are listed with the first selected, and activating the selection tells the listener.
   */
  @Test
  public void searchesAndGivesTheChosenResource() throws Exception {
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
              asked.add(args[0] + " in " + ((SearchOptions) args[1]).getSearchScope());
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
    List<String> chosen = new ArrayList<>();
    FindResourcePanel[] panel = new FindResourcePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new FindResourcePanel(true) {
        @Override
        protected boolean isShowingNow() {
          return true;
        }
      };
      panel[0].applySession(session, "topic", new ResourceSelectionListener() {
        @Override
        public void selectionChanged(boolean flag) {
        }

        @Override
        public void resourcesSelected(ResourceSelection selection) {
          for (SelectedResource r : panel[0].getSelectedResources()) {
            chosen.add(r.getUri());
          }
        }
      });
    });
    for (int i = 0; i < 50 && panel[0].getResultDocuments().isEmpty(); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
    }

    assertEquals(List.of("topic in IN_PATHS"), asked);
    assertEquals(List.of(found), panel[0].getResultDocuments());
    SwingUtilities.invokeAndWait(() -> panel[0].activateSelection());
    assertEquals(List.of("file:/p/topic.xml"), chosen);
    // Copy location puts the location of the chosen resource on the system clipboard.
    SwingUtilities.invokeAndWait(() -> panel[0].getResultList().getActionMap().get("COPY")
        .actionPerformed(new java.awt.event.ActionEvent(panel[0], 0, "COPY")));
    assertEquals("file:/p/topic.xml", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
        .getData(java.awt.datatransfer.DataFlavor.stringFlavor));
  }
}
