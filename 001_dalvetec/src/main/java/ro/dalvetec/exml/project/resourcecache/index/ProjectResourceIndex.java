package ro.dalvetec.exml.project.resourcecache.index;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectChangeEvent;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The index of the resources of a project, kept in memory while the application runs: each file
 * of the project is indexed by its path and name, the text of its content and its review items
 * (see {@link ResourceDocuments}), so that Find Resource and the maps manager's search find it.
 * The indexing and the tasks given to {@link #execute(Runnable)} run one after the other on the
 * index's own thread.
 */
public class ProjectResourceIndex implements ResourceIndex {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ProjectResourceIndex.class.getName());

  /** The project whose files are indexed. */
  private final Project project;
  /** The index's storage. */
  private final Directory directory = new RAMDirectory();
  /** Analyzes the words of the content as they are. */
  private final Analyzer wordsAnalyzer = new StandardAnalyzer(CharArraySet.EMPTY_SET);
  /** Analyzes the content into word stems. */
  private final Analyzer stemsAnalyzer = new EnglishAnalyzer();
  /** The thread of the index. */
  private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<>(), r -> {
        Thread thread = new Thread(r, "Resource index");
        thread.setDaemon(true);
        return thread;
      });
  /** Follow the indexing. */
  private final List<IndexingListener> listeners = new CopyOnWriteArrayList<>();
  /** Writes the index, created on first use. */
  private IndexWriter writer;
  /** Reads the index, opened again after each change. */
  private DirectoryReader reader;
  /** <code>true</code> while the project's files are being indexed. */
  private volatile boolean indexing;
  /** <code>true</code> once an indexing of the project's files ended. */
  private volatile boolean indexed;
  /** <code>true</code> when the indexing in progress is to stop. */
  private volatile boolean stopRequested;
  /** <code>true</code> when the project's files are to be indexed again after this indexing. */
  private volatile boolean updatePending;

  /**
   * @param project The project whose files are indexed.
   */
  public ProjectResourceIndex(Project project) {
    this.project = project;
  }

  @Override
  public void runInBackground(Runnable task) {
    execute(task);
  }

  @Override
  public void execute(Runnable task) {
    executor.execute(() -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        logger.error(e.getMessage(), e);
      }
    });
  }

  /**
   * @return <code>true</code> while the project's files are being indexed.
   */
  @Override
  public boolean isRunning() {
    return indexing;
  }

  /**
   * @return <code>true</code> when tasks wait on the index's thread.
   */
  @Override
  public boolean isBusy() {
    return !executor.getQueue().isEmpty();
  }

  /**
   * @param flag <code>true</code> to index the project's files again when the indexing in
   *     progress ends, <code>false</code> when that is no longer needed.
   */
  @Override
  public void setUpdatePending(boolean flag) {
    updatePending = flag;
  }

  /**
   * Brings the index up to date with a change of the project's resources, on the index's thread:
   * added and changed resources are indexed again, removed ones (and, for a recursive event,
   * what was under them) leave the index, and a refresh indexes the project's files again.
   */
  @Override
  public void fireChange(ProjectChangeEvent event) {
    execute(() -> {
      try {
        Collection<URL> resources = event.getResources();
        switch (event.getType()) {
          case ProjectChangeEvent.ADDED:
          case ProjectChangeEvent.CHANGED:
            for (URL url : resources) {
              indexResource(url, true);
            }
            break;
          case ProjectChangeEvent.REMOVED:
            for (URL url : resources) {
              remove(url, event.isRecursive());
            }
            break;
          default:
            indexProject(false);
            return;
        }
        commit();
      } catch (IOException e) {
        logger.warn("Could not update the index: " + e.getMessage(), e);
      }
    });
  }

  @Override
  public synchronized Document findDocument(URI uri) throws IOException {
    IndexSearcher searcher = getSearcher();
    Query query = new BooleanQuery.Builder()
        .add(new TermQuery(new Term(ResourceDocuments.URI, uri.toString())), Occur.MUST)
        .add(resourceDocuments(), Occur.MUST).build();
    TopDocs hits = searcher.search(query, 1);
    return hits.scoreDocs.length > 0 ? searcher.doc(hits.scoreDocs[0].doc) : null;
  }

  @Override
  public boolean isIndexing() {
    return indexing;
  }

  @Override
  public boolean isIndexed() {
    return indexed;
  }

  @Override
  public void stopIndexing() {
    if (indexing) {
      stopRequested = true;
    }
  }

  @Override
  public void clear() throws IOException {
    synchronized (this) {
      getWriter().deleteAll();
      commit();
    }
    indexed = false;
  }

  /**
   * Indexes the project's files on the index's thread, after the tasks queued before (the index
   * counts as indexing from now on); asked while an indexing runs or waits, the project's files
   * are indexed again when it ends.
   */
  @Override
  public synchronized void reindex(boolean force) {
    if (indexing) {
      updatePending = true;
    } else {
      indexing = true;
      execute(() -> indexProject(force));
    }
  }

  /**
   * @return The number of indexed resources.
   */
  @Override
  public synchronized int getDocumentCount() {
    try {
      return getSearcher().count(resourceDocuments());
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return 0;
    }
  }

  @Override
  public synchronized long getIndexSize() {
    long size = 0;
    try {
      for (String name : directory.listAll()) {
        size += directory.fileLength(name);
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    return size;
  }

  @Override
  public void addIndexingListener(IndexingListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeIndexingListener(IndexingListener listener) {
    listeners.remove(listener);
  }

  /**
   * Searches the index: in the paths, the file names match the words of the query (a word with a
   * slash matches the whole path; <code>*</code> and <code>?</code> are wildcards, else the word
   * may stand anywhere in the name); in the content and in the review items, the query is Lucene's
   * query syntax over the words (or their stems, unless the search is exact). An empty query
   * matches all. Review hits come, when interleaved, after the document of their resource.
   */
  @Override
  public synchronized SearchResult search(String query, SearchOptions searchOptions)
      throws ParseException, IOException {
    String text = query != null ? query.trim() : "";
    boolean and = searchOptions.getDefaultJoinOperator() == SearchOptions.DefaultJoinOperator.AND;
    SearchOptions.SearchScope scope = searchOptions.getSearchScope();
    BooleanQuery.Builder builder = new BooleanQuery.Builder();
    if (scope == SearchOptions.SearchScope.IN_REVIEWS) {
      builder.add(new MatchAllDocsQuery(), Occur.MUST);
      builder.add(resourceDocuments(), Occur.MUST_NOT);
      if (searchOptions.getReviewType() != null) {
        builder.add(new TermQuery(new Term(ResourceDocuments.REVIEW_TYPE,
            searchOptions.getReviewType().name())), Occur.MUST);
      }
      if (searchOptions.getReviewAuthorName() != null) {
        builder.add(new TermQuery(new Term(ResourceDocuments.REVIEW_AUTHOR,
            searchOptions.getReviewAuthorName())), Occur.MUST);
      }
      if (searchOptions.getReviewRecentThan() != -1) {
        builder.add(NumericRangeQuery.newLongRange(ResourceDocuments.REVIEW_TIME,
            searchOptions.getReviewRecentThan(), null, true, true), Occur.MUST);
      }
      if (!text.isEmpty()) {
        builder.add(parse(ResourceDocuments.REVIEW_CONTENT, wordsAnalyzer, text, and), Occur.MUST);
      }
    } else {
      builder.add(resourceDocuments(), Occur.MUST);
      if (!text.isEmpty()) {
        if (scope == SearchOptions.SearchScope.IN_PATHS) {
          builder.add(pathQuery(text, and), Occur.MUST);
        } else if (scope == SearchOptions.SearchScope.IN_CONTENT) {
          builder.add(searchOptions.isExactSearch()
              ? parse(ResourceDocuments.CONTENT, wordsAnalyzer, text, and)
              : parse(ResourceDocuments.CONTENT_STEMS, stemsAnalyzer, text, and), Occur.MUST);
        }
      }
      if (scope == SearchOptions.SearchScope.IN_REUSABLE_COMPONENTS) {
        // No reusable components are indexed: none is found.
        builder.add(new MatchAllDocsQuery(), Occur.MUST_NOT);
      }
    }
    IndexSearcher searcher = getSearcher();
    TopDocs hits = searcher.search(builder.build(), Math.max(1, searchOptions.getMaximumHitsNumber()));
    List<Document> docs = new ArrayList<>();
    for (ScoreDoc hit : hits.scoreDocs) {
      docs.add(searcher.doc(hit.doc));
    }
    if (scope == SearchOptions.SearchScope.IN_REVIEWS
        && searchOptions.getReviewReturnMode() == SearchOptions.ReviewReturnStructureMode.INTERLEAVED) {
      docs = interleave(docs);
    }
    return new SearchResult(docs.toArray(new Document[0]), hits.totalHits, text);
  }

  /**
   * @return The authors of the indexed review items, sorted.
   */
  @Override
  public synchronized String[] getIndexedAuthors() throws IOException {
    IndexSearcher searcher = getSearcher();
    Set<String> authors = new TreeSet<>();
    Query reviews = new WildcardQuery(new Term(ResourceDocuments.REVIEW_AUTHOR, "*"));
    TopDocs hits = searcher.search(reviews, Math.max(1, searcher.getIndexReader().maxDoc()));
    for (ScoreDoc hit : hits.scoreDocs) {
      authors.add(searcher.doc(hit.doc).get(ResourceDocuments.REVIEW_AUTHOR));
    }
    return authors.toArray(new String[0]);
  }

  /**
   * Indexes the files of the project (those that changed, or all of them when forced) and drops
   * from the index the resources no longer in the project, telling the listeners. Runs on the
   * index's thread.
   *
   * @param force <code>true</code> to index also the resources that did not change.
   */
  private void indexProject(boolean force) {
    indexing = true;
    updatePending = false;
    for (IndexingListener l : listeners) {
      l.indexingStarted();
    }
    ProgressTrackerInterface tracker = new ProgressTrackerInterface() {
      @Override
      public void change(ProgressEvent event) {
        for (IndexingListener l : listeners) {
          l.change(event);
        }
      }

      @Override
      public void changeDetailsMessage(String detailsMessage) {
        for (IndexingListener l : listeners) {
          l.changeDetailsMessage(detailsMessage);
        }
      }

      @Override
      public void done() {
        // The listeners are told when the whole indexing ends.
      }

      @Override
      public boolean isCanceled() {
        return isStopped();
      }
    };
    boolean stopped = false;
    try {
      Set<String> inProject = new HashSet<>();
      int count = 0;
      java.util.Iterator<URL> files = project.getProjectFiles(true, tracker);
      while (files.hasNext() && !(stopped = isStopped())) {
        URL url = files.next();
        String uri = indexResource(url, force);
        if (uri != null) {
          inProject.add(uri);
          tracker.change(new ProgressEvent(++count));
        }
      }
      if (!stopped) {
        removeAllBut(inProject);
      }
      commit();
    } catch (IOException | RuntimeException e) {
      logger.warn("Could not index the project: " + e.getMessage(), e);
    }
    indexing = false;
    stopRequested = false;
    indexed |= !stopped;
    final boolean canceled = stopped;
    // The listeners are told after the tasks that waited for this indexing, so that what they
    // prepared (a results list) is there when the listeners search again.
    execute(() -> {
      for (IndexingListener l : listeners) {
        l.done();
        if (canceled) {
          l.indexingCanceled();
        } else {
          l.indexingFinished();
        }
      }
    });
    if (updatePending && !stopped) {
      reindex(false);
    }
  }

  /**
   * @return <code>true</code> when the indexing was asked to stop, by {@link #stopIndexing()} or
   *     a listener.
   */
  private boolean isStopped() {
    if (stopRequested) {
      return true;
    }
    for (IndexingListener l : listeners) {
      if (l.isCanceled()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Indexes a resource, unless it did not change since it was indexed; a local file that is gone
   * leaves the index.
   *
   * @param url The resource.
   * @param force <code>true</code> to index it even when it did not change.
   * @return Its URI as indexed, <code>null</code> when it is no file.
   * @throws IOException When the index cannot be written.
   */
  private synchronized String indexResource(URL url, boolean force) throws IOException {
    URI uri;
    try {
      uri = url.toURI();
    } catch (URISyntaxException e) {
      logger.warn("Cannot index " + url + ": " + e.getMessage(), e);
      return null;
    }
    File file = URLUtil.getCanonicalFileFromFileUrl(url);
    if (file != null && !file.isFile()) {
      getWriter().deleteDocuments(new Term(ResourceDocuments.URI, uri.toString()));
      return null;
    }
    long lastModified = ResourceDocuments.getLastModified(url);
    Document indexed = findDocument(uri);
    if (force || indexed == null || !String.valueOf(lastModified).equals(indexed.get(ResourceDocuments.MODIFIED))) {
      OpenFindResourceIndexingOptions options = (OpenFindResourceIndexingOptions) Options.getInstance()
          .getObjectProperty("open.find.resource.indexing.options");
      List<Document> docs = new ResourceDocuments(options != null ? options : new OpenFindResourceIndexingOptions())
          .create(url, uri, lastModified);
      getWriter().updateDocuments(new Term(ResourceDocuments.URI, uri.toString()), docs);
    }
    return uri.toString();
  }

  /**
   * Drops a resource from the index.
   *
   * @param url The resource.
   * @param recursive <code>true</code> to drop also the resources under it.
   */
  private synchronized void remove(URL url, boolean recursive) throws IOException {
    String uri = url.toExternalForm();
    getWriter().deleteDocuments(new Term(ResourceDocuments.URI, uri));
    if (recursive) {
      getWriter().deleteDocuments(new WildcardQuery(new Term(ResourceDocuments.URI,
          uri.endsWith("/") ? uri + "*" : uri + "/*")));
    }
  }

  /**
   * Drops from the index the resources not named.
   *
   * @param kept The URIs of the resources that stay.
   */
  private synchronized void removeAllBut(Set<String> kept) throws IOException {
    IndexSearcher searcher = getSearcher();
    TopDocs all = searcher.search(resourceDocuments(), Math.max(1, searcher.getIndexReader().maxDoc()));
    for (ScoreDoc hit : all.scoreDocs) {
      String uri = searcher.doc(hit.doc).get(ResourceDocuments.URI);
      if (!kept.contains(uri)) {
        getWriter().deleteDocuments(new Term(ResourceDocuments.URI, uri));
      }
    }
  }

  /**
   * Puts the review hits after the document of their resource, each resource once, in the order
   * of its first hit.
   *
   * @param reviews The review hits.
   * @return The documents of the resources with their reviews.
   */
  private List<Document> interleave(List<Document> reviews) throws IOException {
    Map<String, List<Document>> byResource = new LinkedHashMap<>();
    for (Document review : reviews) {
      byResource.computeIfAbsent(review.get(ResourceDocuments.URI), u -> new ArrayList<>()).add(review);
    }
    List<Document> result = new ArrayList<>();
    for (Map.Entry<String, List<Document>> entry : byResource.entrySet()) {
      try {
        Document resource = findDocument(new URI(entry.getKey()));
        if (resource != null) {
          result.add(resource);
        }
      } catch (URISyntaxException e) {
        logger.debug(e.getMessage(), e);
      }
      result.addAll(entry.getValue());
    }
    return result;
  }

  /**
   * @return Matches the documents of the resources, not those of their review items.
   */
  private static Query resourceDocuments() {
    return new TermQuery(new Term(ResourceDocuments.REVIEW_TYPE, ResourceDocuments.NO_REVIEW));
  }

  /**
   * The query over the paths of the resources.
   *
   * @param text The words.
   * @param and <code>true</code> when all words must match.
   * @return The query.
   */
  private static Query pathQuery(String text, boolean and) {
    BooleanQuery.Builder builder = new BooleanQuery.Builder();
    for (String word : text.toLowerCase(Locale.ENGLISH).split("\\s+")) {
      String pattern = word.contains("*") || word.contains("?") ? word : "*" + word + "*";
      String field = word.contains("/") ? ResourceDocuments.LC_URI : ResourceDocuments.LC_FILE_NAME;
      builder.add(new WildcardQuery(new Term(field, pattern)), and ? Occur.MUST : Occur.SHOULD);
    }
    return builder.build();
  }

  /**
   * Parses a query in Lucene's syntax.
   */
  private static Query parse(String field, Analyzer analyzer, String text, boolean and) throws ParseException {
    QueryParser parser = new QueryParser(field, analyzer);
    parser.setDefaultOperator(and ? QueryParser.Operator.AND : QueryParser.Operator.OR);
    parser.setAllowLeadingWildcard(true);
    return parser.parse(text);
  }

  /**
   * @return The writer of the index, created with the analyzers of its fields.
   */
  private synchronized IndexWriter getWriter() throws IOException {
    if (writer == null) {
      Map<String, Analyzer> fields = new HashMap<>();
      fields.put(ResourceDocuments.CONTENT_STEMS, stemsAnalyzer);
      writer = new IndexWriter(directory, new IndexWriterConfig(new PerFieldAnalyzerWrapper(wordsAnalyzer, fields)));
      writer.commit();
    }
    return writer;
  }

  /**
   * Makes the changes written so far visible to the searches.
   */
  private synchronized void commit() throws IOException {
    getWriter().commit();
  }

  /**
   * @return A searcher over the index as last committed.
   */
  private synchronized IndexSearcher getSearcher() throws IOException {
    getWriter();
    if (reader == null) {
      reader = DirectoryReader.open(directory);
    } else {
      DirectoryReader changed = DirectoryReader.openIfChanged(reader);
      if (changed != null) {
        reader.close();
        reader = changed;
      }
    }
    return new IndexSearcher(reader);
  }
}
