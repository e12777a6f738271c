package ro.dalvetec.exml.controllers.search.findresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.junit.Test;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The Find Resource results: a query shows what the index finds, no query the recently opened
 * resources, and the review filters give the search their author, age and kind.
 */
public class FindResourceListModelTest {

  /** The queries the index was asked, with their scope. */
  private final List<String> searched = new ArrayList<>();
  /** The documents the index holds, by URI. */
  private final Map<URI, Document> indexed = new HashMap<>();

  /**
   * @param uri The URI of a resource.
   * @return Its document, as the index stores it.
   */
  private static Document doc(String uri) {
    Document d = new Document();
    d.add(new StringField("__uri__", uri, Field.Store.YES));
    d.add(new StringField("__review_type__", "<NULL>", Field.Store.YES));
    return d;
  }

  /**
   * @param hits The documents every search finds.
   * @param total The number of hits every search reports.
   * @return An index that runs its tasks at once.
   */
  private ResourceIndex index(Document[] hits, int total) {
    return (ResourceIndex) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ResourceIndex.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "execute":
              ((Runnable) args[0]).run();
              return null;
            case "search":
              searched.add(args[0] + " in " + ((SearchOptions) args[1]).getSearchScope());
              return new SearchResult(hits, total, (String) args[0]);
            case "findDocument":
              return indexed.get(args[0]);
            case "getIndexedAuthors":
              return new String[] {"ann", "bob"};
            default:
              return null;
          }
        });
  }

  /**
   * @param index The index.
   * @param recent The recently opened resources.
   * @return A model that runs its UI tasks at once, as DitaKeyrefAuthorHandler's does on the EDT.
   */
  private static FindResourceListModel model(ResourceIndex index, String[] recent) {
    return new FindResourceListModel(recent, index) {
      @Override
      protected void invokeOnUIThread(Runnable task) {
        task.run();
      }
    };
  }

  /**
   * A query shows the documents found, and counts the hits beyond them.
   */
  @Test
  public void queryShowsTheDocumentsFound() {
    Document a = doc("file:/p/a.xml");
    Document b = doc("file:/p/b.xml");
    FindResourceListModel model = model(index(new Document[] {a, b}, 5), new String[0]);
    List<String> done = new ArrayList<>();
    SearchOptions options = new SearchOptions.Builder().withSearchScope(SearchOptions.SearchScope.IN_CONTENT).build();

    model.search("  title ", options, false, null, () -> done.add("done"));

    assertEquals(List.of("title in IN_CONTENT"), searched);
    assertEquals(List.of("done"), done);
    assertEquals(2, model.getSize());
    assertEquals(a, model.getElementAt(0));
    assertEquals("title", model.getQuery());
    assertEquals(5, model.getTotalHits());
    assertEquals(2, model.getDisplayedHits());
    assertFalse(model.isShowingRecent());
  }

  /**
   * In the reviews the count is the index's: one comment is one match, though its file's
   * document is shown before it.
   */
  @Test
  public void reviewSearchCountsTheReviews() {
    Document review = doc("file:/p/a.xml");
    review.removeFields("__review_type__");
    review.add(new StringField("__review_type__", "COMMENT", Field.Store.YES));
    FindResourceListModel model = model(index(new Document[] {doc("file:/p/a.xml"), review}, 1), null);
    SearchOptions options = new SearchOptions.Builder().withSearchScope(SearchOptions.SearchScope.IN_REVIEWS).build();

    model.search("fix", options, false, null, null);

    assertEquals(2, model.getDisplayedHits());
    assertEquals(1, model.getTotalHits());
  }

  /**
   * With no query the recently opened resources are shown, with the index's document where there
   * is one; a search that asks for it searches the empty query instead (the reusable components).
   */
  @Test
  public void noQueryShowsTheRecentResources() throws Exception {
    Document indexedDoc = doc("file:/p/a.xml");
    indexed.put(new URI("file:/p/a.xml"), indexedDoc);
    FindResourceListModel model = model(index(new Document[] {doc("file:/p/c.xml")}, 1), null);
    model.setRecentUrls(new String[] {"file:/p/a.xml", "file:/p/new.xml"});

    model.search("", new SearchOptions.Builder().build(), false, null, null);

    assertTrue(searched.isEmpty());
    assertTrue(model.isShowingRecent());
    assertEquals(2, model.getSize());
    assertEquals(indexedDoc, model.getElementAt(0));
    Document notIndexed = (Document) model.getElementAt(1);
    assertEquals("file:/p/new.xml", notIndexed.get("__uri__"));
    assertEquals("<NULL>", notIndexed.get("__review_type__"));

    model.search("", new SearchOptions.Builder().build(), true, null, null);
    assertFalse(model.isShowingRecent());
    assertEquals(1, searched.size());
    assertEquals("file:/p/c.xml", ((Document) model.getElementAt(0)).get("__uri__"));
  }

  /**
   * The review filters: any author, age and kind at first; the authors come from the index; a
   * chosen filter reaches the search.
   */
  @Test
  public void reviewFiltersGiveTheSearchTheirChoices() {
    List<String> runs = new ArrayList<>();
    javax.swing.Action search = new javax.swing.AbstractAction() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        runs.add("search");
      }
    };
    ReviewFilterPanel filters = new ReviewFilterPanel(search, ro.dalvetec.ui.application.Layouts.Orientation.VERTICAL);
    assertNull(filters.getAuthorName());
    assertEquals(-1, filters.getRecentThan());
    assertNull(filters.getReviewType());

    filters.setAuthors(new String[] {"ann", "bob"});
    javax.swing.JComboBox<?> author = (javax.swing.JComboBox<?>) filters.getComponent(1);
    author.setSelectedIndex(2);
    assertEquals("bob", filters.getAuthorName());
    assertEquals(List.of("search"), runs);
    filters.setAuthors(new String[] {"bob", "carl"});
    assertEquals("bob", filters.getAuthorName());

    ((javax.swing.JComboBox<?>) filters.getComponent(3)).setSelectedIndex(2);
    long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
    assertTrue(Math.abs(filters.getRecentThan() - week) < 60_000);
    ((javax.swing.JComboBox<?>) filters.getComponent(5)).setSelectedItem(SearchOptions.ReviewType.COMMENT);
    assertEquals(SearchOptions.ReviewType.COMMENT, filters.getReviewType());
  }
}
