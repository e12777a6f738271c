package ro.dalvetec.exml.controllers.findresource.search;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.junit.After;
import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The search panel (the DITA maps manager's search is one) searches the index of the project of
 * the application's session and applies what it finds.
 */
public class SearchPanelBaseTest {

  /** The queries the index was asked, with their scope. */
  private final List<String> asked = new ArrayList<>();
  /** The results applied. */
  private final List<String> applied = new ArrayList<>();

  /**
   * No session is left to the other tests.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(null);
  }

  /**
   * The text of the panel (here as the maps manager gives it, titles only) is searched in its scope, and the found documents are applied and listed.
   */
  @Test
  public void searchesTheProjectIndex() throws Exception {
    Document doc = new Document();
    doc.add(new StringField("__uri__", "file:/p/topic.dita", Field.Store.YES));
    ResourceIndex index = (ResourceIndex) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ResourceIndex.class}, (proxy, method, args) -> {
          if ("execute".equals(method.getName())) {
            ((Runnable) args[0]).run();
          } else if ("search".equals(method.getName())) {
            asked.add(args[0] + " in " + ((SearchOptions) args[1]).getSearchScope());
            return new SearchResult(new Document[] {doc}, 1, (String) args[0]);
          }
          return null;
        });
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.project = (Project) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {Project.class}, (proxy, method, args) ->
            "getResourceIndex".equals(method.getName()) ? index : null);
    SAIDEAccess access = new SAIDEAccess();
    access.setWorkspaceController(session);
    SAIDEAccessHolder.setInstance(access);
    SearchPanelBase panel = new SearchPanelBase(true) {
      @Override
      protected String getSearchText() {
        return "title:topic";
      }

      @Override
      protected String getSearchScope() {
        return "IN_CONTENT";
      }

      @Override
      protected void applySearchResults(List<Document> searchResults, boolean limitToOpenDocuments) {
        for (Document d : searchResults) {
          applied.add(d.get("__uri__"));
        }
      }

      @Override
      protected void addContextMenuItems(PopupMenu popup) {
      }

      @Override
      protected void openSelectedResult() {
      }

      @Override
      protected boolean allowsFolderOpen() {
        return false;
      }

      @Override
      public boolean isNodeVisible(AuthorNode node) {
        return true;
      }

      @Override
      public boolean isNodeSelectable(AuthorNode node) {
        return true;
      }
    };
    panel.search("topic");
    SwingUtilities.invokeAndWait(() -> { });

    assertEquals(List.of("title:topic in IN_CONTENT"), asked);
    assertEquals(List.of("file:/p/topic.dita"), applied);
  }
}
