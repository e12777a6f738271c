package ro.dalvetec.exml.project.resourcecache.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.document.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.controllers.search.findresource.FindResourceListModel;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.project.ProjectChangeEvent;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.textsearch.SearchOptions;

/**
 * The index of the project's files that Find Resource searches, as the main window's project
 * manager makes it.
 */
public class ProjectResourceIndexTest {
  /** The folder of the project. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The last project before the test. */
  private URL lastProject;
  /** The project's folder. */
  private File dir;
  /** The index of the project. */
  private ResourceIndex index;

  /**
   * Makes a project with two files, as the last project, and its index.
   */
  @Before
  public void setUp() throws Exception {
    lastProject = ProjectEditingStateManager.getInstance().getLastProject();
    dir = folder.newFolder("proj");
    write("guide.xml", "<topic><p>The engines are running.</p>"
        + "<?oxy_comment_start author=\"ana\" timestamp=\"20261201T100000+0000\" comment=\"Check the wording\"?>"
        + "<p>x</p><?oxy_comment_end?>"
        + "<?oxy_insert_start author=\"bob\" timestamp=\"20261202T100000+0000\"?>new words<?oxy_insert_end?></topic>");
    write("notes.txt", "plain engine notes");
    write("p.xpr", "<project><projectTree name='p.xpr'><folder name='Resources'>"
        + "<file name='guide.xml'/><file name='notes.txt'/></folder></projectTree></project>");
    ProjectEditingStateManager.getInstance().setLastProject(new File(dir, "p.xpr").toURI().toURL());
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    new StandaloneProjectManager(session);
    index = session.getProjectManager().getResourceIndex();
    awaitIndex();
  }

  /**
   * Restores the last project.
   */
  @After
  public void tearDown() {
    ProjectEditingStateManager.getInstance().setLastProject(lastProject);
  }

  /**
   * Find Resource's list finds the project's files by a part of their name, and by the words of
   * their content, or their stems unless the search is exact.
   */
  @Test
  public void findResourceFindsTheProjectFiles() throws Exception {
    assertTrue(index.isIndexed());
    assertEquals(2, index.getDocumentCount());
    assertEquals(List.of("guide.xml"), find("uid", SearchOptions.SearchScope.IN_PATHS, false));
    assertEquals(List.of("notes.txt"), find("*.TXT", SearchOptions.SearchScope.IN_PATHS, false));
    List<String> stems = find("engine run", SearchOptions.SearchScope.IN_CONTENT, false);
    assertEquals(List.of("guide.xml"), stems);
    assertEquals(List.of("notes.txt"), find("engine", SearchOptions.SearchScope.IN_CONTENT, true));
  }

  /**
   * The review items of the files are found by their text, author and type, each after the
   * document of its file; their authors are offered.
   */
  @Test
  public void reviewsAreFoundWithTheirResource() throws Exception {
    SearchOptions byAna = new SearchOptions.Builder().withSearchScope(SearchOptions.SearchScope.IN_REVIEWS)
        .withReviewAuthorName("ana").build();
    Document[] docs = index.search("wording", byAna).getDocs();
    assertEquals(2, docs.length);
    assertEquals("<NULL>", docs[0].get("__review_type__"));
    assertEquals("COMMENT", docs[1].get("__review_type__"));
    assertEquals("guide.xml", docs[1].get("__file_name__"));

    SearchOptions insertions = new SearchOptions.Builder().withSearchScope(SearchOptions.SearchScope.IN_REVIEWS)
        .withReviewType(SearchOptions.ReviewType.INSERTION)
        .withReviewReturnMode(SearchOptions.ReviewReturnStructureMode.GROUPED).build();
    docs = index.search("words", insertions).getDocs();
    assertEquals(1, docs.length);
    assertEquals("bob", docs[0].get("__review_author__"));
    assertEquals(0, index.search("wording", insertions).getDocs().length);
    assertArrayEquals(new String[] {"ana", "bob"}, index.getIndexedAuthors());
  }

  /**
   * Indexed again, the project's changed files are read again and the files no longer in it
   * leave the index; a file the project tells removed leaves it too.
   */
  @Test
  public void theIndexFollowsTheProject() throws Exception {
    File notes = new File(dir, "notes.txt");
    long indexedTime = notes.lastModified();
    write("p.xpr", "<project><projectTree name='p.xpr'><folder name='Resources'>"
        + "<file name='notes.txt'/></folder></projectTree></project>");
    write("notes.txt", "rewritten text");
    notes.setLastModified(indexedTime + 2000);
    index.reindex(false);
    awaitIndex();
    assertEquals(List.of("notes.txt"), find("rewritten", SearchOptions.SearchScope.IN_CONTENT, true));
    assertEquals(1, index.getDocumentCount());

    index.fireChange(new ProjectChangeEvent(Collections.singletonList(notes.toURI().toURL()),
        ProjectChangeEvent.REMOVED));
    awaitIndex();
    assertNull(index.findDocument(notes.toURI()));

    index.clear();
    assertFalse(index.isIndexed());
    assertEquals(0, index.getIndexedAuthors().length);
  }

  /**
   * Asked to index, the index counts as indexing at once (Find Resource then waits to search),
   * and its listeners hear that the indexing finished only after the tasks queued meanwhile ran
   * (the panel's results list is made by such a task, and searched again when they hear it).
   */
  @Test
  public void listenersHearTheEndAfterTheTasksQueuedMeanwhile() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    index.addIndexingListener(new IndexingListener() {
      @Override
      public void change(ProgressEvent event) {
        events.add("scanned " + event.getCount());
      }

      @Override
      public void changeDetailsMessage(String detailsMessage) {
      }

      @Override
      public void done() {
      }

      @Override
      public boolean isCanceled() {
        return false;
      }

      @Override
      public void indexingStarted() {
        events.add("started");
      }

      @Override
      public void indexingFinished() {
        events.add("finished");
      }

      @Override
      public void indexingCanceled() {
        events.add("canceled");
      }
    });

    index.reindex(true);
    assertTrue(index.isIndexing());
    index.execute(() -> events.add("task"));
    awaitIndex();

    assertEquals(List.of("started", "scanned 1", "scanned 2", "task", "finished"), events);
    assertFalse(index.isIndexing());
  }

  /**
   * Searches as the Find Resource list does.
   *
   * @return The names of the files found.
   */
  private List<String> find(String query, SearchOptions.SearchScope scope, boolean exact) throws Exception {
    FindResourceListModel model = new FindResourceListModel(null, index) {
      @Override
      protected void invokeOnUIThread(Runnable task) {
        task.run();
      }
    };
    CountDownLatch done = new CountDownLatch(1);
    model.search(query, new SearchOptions.Builder().withSearchScope(scope).withExactSearch(exact).build(),
        false, null, done::countDown);
    assertTrue(done.await(20, TimeUnit.SECONDS));
    List<String> names = new ArrayList<>();
    for (int i = 0; i < model.getSize(); i++) {
      names.add(((Document) model.getElementAt(i)).get("__file_name__"));
    }
    return names;
  }

  /**
   * Waits for the tasks queued on the index's thread, and for those they queued (an indexing
   * tells its end in a task it queues when it ends).
   */
  private void awaitIndex() throws InterruptedException {
    for (int round = 0; round < 2; round++) {
      CountDownLatch done = new CountDownLatch(1);
      index.execute(done::countDown);
      assertTrue(done.await(30, TimeUnit.SECONDS));
    }
  }

  /**
   * Writes a file of the project.
   */
  private void write(String name, String content) throws Exception {
    Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
  }
}
