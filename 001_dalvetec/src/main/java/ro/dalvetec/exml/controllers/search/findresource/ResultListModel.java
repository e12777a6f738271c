package ro.dalvetec.exml.controllers.search.findresource;

import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.textsearch.SearchOptions;

/**
 * The model of the Find Resource results: the documents of the index that match the last query,
 * or the recently opened resources when there is no query.
 */
public interface ResultListModel {
  /**
   * Get query.
   * @return The query whose results are shown, empty when the recent resources are shown.
   */
  String getQuery();

  /**
   * Set recent urls.
   * @param text The recently opened resources, shown when there is no query.
   */
  void setRecentUrls(String[] text);

  /**
   * Get size.
   * @return The size.
   */
  int getSize();

  /**
   * Is showing recent.
   * @return <code>true</code> when the recently opened resources are shown.
   */
  boolean isShowingRecent();

  /**
   * Get total hits.
   * @return The number of documents that match the query, more than the displayed ones when the
   * search stopped at the maximum number of hits.
   */
  int getTotalHits();

  /**
   * Get displayed hits.
   * @return The number of documents shown.
   */
  int getDisplayedHits();

  /**
   * Get element at.
   * @param i The i.
   * @return The element at.
   */
  Object getElementAt(int i);

  /**
   * Searches the index on its own thread and shows the results.
   *
   * @param query The text searched.
   * @param options Where to search and how.
   * @param searchEmptyQuery <code>true</code> to search also an empty query; otherwise an empty
   * query shows the recently opened resources.
   * @param tracker Cancels the search (its results are then dropped), <code>null</code> for none.
   * @param onDone Run on the UI thread once the results are shown, <code>null</code> for nothing.
   */
  void search(String query, SearchOptions options, boolean searchEmptyQuery,
      ProgressTrackerInterface tracker, Runnable onDone);
}
