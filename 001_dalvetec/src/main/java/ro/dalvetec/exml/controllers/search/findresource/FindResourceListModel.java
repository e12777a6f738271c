package ro.dalvetec.exml.controllers.search.findresource;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.queryparser.classic.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The list of the Find Resource results: searches the resource index on the index's own thread
 * and shows the documents found (Lucene documents, each naming its resource in the
 * <code>__uri__</code> field). With no query it shows the recently opened resources. Subclasses
 * say how to get back on the UI thread.
 */
public abstract class FindResourceListModel extends AbstractListModel<Object> implements ResultListModel {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(FindResourceListModel.class.getName());

  /** The index searched. */
  private final ResourceIndex resourceIndex;
  /** The recently opened resources. */
  private String[] recentUrls;
  /** The documents shown. */
  private List<Object> documents = Collections.emptyList();
  /** The query whose results are shown. */
  private String query = "";
  /** <code>true</code> while the recent resources are shown. */
  private boolean showingRecent;
  /**
   * The number of hits of the query, as the index counts them (in the reviews, the reviews:
   * the documents shown hold their files' documents too).
   */
  private int totalHits;

  /**
   * Constructor.
   * @param recentUrls The recently opened resources, <code>null</code> for none.
   * @param resourceIndex The index searched.
   */
  public FindResourceListModel(String[] recentUrls, ResourceIndex resourceIndex) {
    this.recentUrls = recentUrls;
    this.resourceIndex = resourceIndex;
  }

  /**
   * Runs a task on the UI thread.
   * @param task The task.
   */
  protected abstract void invokeOnUIThread(Runnable task);

  /**
   * Told on the UI thread when the results of a search are shown.
   *
   * @param results The documents found.
   * @param hasMore <code>true</code> when more documents match than are shown.
   */
  protected void onResultsUpdated(List<Document> results, boolean hasMore) {
    // Nothing by default.
  }

  @Override
  public void setRecentUrls(String[] text) {
    this.recentUrls = text;
  }

  @Override
  public void search(String query, SearchOptions options, boolean searchEmptyQuery,
      ProgressTrackerInterface tracker, Runnable onDone) {
    final String text = query != null ? query.trim() : "";
    final boolean recent = text.isEmpty() && !searchEmptyQuery;
    final String[] recentToShow = recentUrls;
    resourceIndex.execute(() -> {
      List<Document> found = new ArrayList<>();
      int hits = 0;
      if (recent) {
        found = getRecentDocuments(recentToShow);
        hits = found.size();
      } else {
        try {
          SearchResult result = resourceIndex.search(text, options);
          if (result != null && result.getDocs() != null) {
            Collections.addAll(found, result.getDocs());
            hits = result.getTotalHits();
          }
        } catch (ParseException | IOException e) {
          logger.warn("Could not search " + text + ": " + e.getMessage(), e);
        }
      }
      if (tracker != null && tracker.isCanceled()) {
        return;
      }
      final List<Document> shown = found;
      final int total = hits;
      invokeOnUIThread(() -> {
        show(shown, total, recent ? "" : text, recent);
        if (!recent) {
          onResultsUpdated(shown, total > shown.size());
        }
        if (onDone != null) {
          onDone.run();
        }
      });
    });
  }

  /**
   * The documents of the recent resources: the indexed one when the resource is indexed, else
   * one that only names it.
   *
   * @param urls The recent resources.
   * @return Their documents.
   */
  private List<Document> getRecentDocuments(String[] urls) {
    List<Document> docs = new ArrayList<>();
    if (urls != null) {
      for (String url : urls) {
        Document doc = null;
        try {
          doc = resourceIndex.findDocument(new URI(url));
        } catch (IOException | URISyntaxException e) {
          logger.debug("Not found in the index: " + url, e);
        }
        if (doc == null) {
          doc = new Document();
          doc.add(new StringField("__uri__", url, Field.Store.YES));
          doc.add(new StringField("__file_name__", URLUtil.extractFileName(url), Field.Store.YES));
          doc.add(new StringField("__review_type__", "<NULL>", Field.Store.YES));
        }
        docs.add(doc);
      }
    }
    return docs;
  }

  /**
   * Shows documents in place of the ones shown.
   */
  private void show(List<Document> docs, int hits, String searched, boolean recent) {
    int oldSize = documents.size();
    documents = Collections.emptyList();
    if (oldSize > 0) {
      fireIntervalRemoved(this, 0, oldSize - 1);
    }
    documents = new ArrayList<>(docs);
    totalHits = hits;
    query = searched;
    showingRecent = recent;
    if (!documents.isEmpty()) {
      fireIntervalAdded(this, 0, documents.size() - 1);
    }
  }

  @Override
  public int getSize() {
    return documents.size();
  }

  @Override
  public Object getElementAt(int i) {
    return documents.get(i);
  }

  @Override
  public String getQuery() {
    return query;
  }

  @Override
  public boolean isShowingRecent() {
    return showingRecent;
  }

  @Override
  public int getTotalHits() {
    return totalHits;
  }

  @Override
  public int getDisplayedHits() {
    return documents.size();
  }
}
