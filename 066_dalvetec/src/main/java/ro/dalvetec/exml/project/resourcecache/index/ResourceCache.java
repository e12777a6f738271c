package ro.dalvetec.exml.project.resourcecache.index;

import java.io.IOException;

import org.apache.lucene.queryparser.classic.ParseException;

import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The resource cache.
 */
public interface ResourceCache {
  /**
   * Add listener.
   * @param listener The listener.
   */
  void addListener(ResourceCacheListener listener);

  /**
   * Remove listener.
   * @param listener The listener.
   */
  void removeListener(ResourceCacheListener listener);

  /**
   * Update index.
   * @param recreateIndex The recreate index.
   */
  void updateIndex(boolean recreateIndex);

  /**
   * Cancel update index.
   */
  void cancelUpdateIndex();

  /**
   * Clear index.
   */
  void clearIndex();

  /**
   * Is indexing in progress.
   * @return The indexing in progress.
   */
  boolean isIndexingInProgress();

  /**
   * Has data.
   * @return The data.
   */
  boolean hasData();

  /**
   * Run async.
   * @param command The command.
   */
  void runAsync(Runnable command);

  /**
   * Searches the indexed content of the resources.
   * @param query The query.
   * @param searchOptions Where to search, how to join the terms and how many hits to give.
   * @return The hits.
   * @throws ParseException When the query is not well formed.
   * @throws IOException When the index cannot be read.
   */
  SearchResult search(String query, SearchOptions searchOptions) throws ParseException, IOException;
}
