package ro.dalvetec.exml.project.resourcecache.index;

import java.io.IOException;
import java.net.URI;
import java.util.Set;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;

import ro.dalvetec.exml.project.ProjectChangeEvent;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * The resource index.
 */
public interface ResourceIndex {
  /**
   * Run in background.
   * @param task The task.
   */
  void runInBackground(Runnable task);

  /**
   * Is running.
   * @return The running.
   */
  boolean isRunning();

  /**
   * Is busy.
   * @return The busy.
   */
  boolean isBusy();

  /**
   * Set update pending.
   * @param flag The flag.
   */
  void setUpdatePending(boolean flag);

  /**
   * Fire change.
   * @param projectChangeEvent The project change event.
   * @return The fire change.
   */
  void fireChange(ProjectChangeEvent projectChangeEvent);

  /**
   * Finds the indexed document of a resource.
   * @param uRI The resource.
   * @return The document, <code>null</code> if the resource is not indexed.
   * @throws IOException If the index cannot be read.
   */
  Document findDocument(URI uRI) throws IOException;

  /**
   * @return <code>true</code> while the resources are being indexed.
   */
  boolean isIndexing();

  /**
   * @return <code>true</code> if the resources were indexed.
   */
  boolean isIndexed();

  /**
   * Stops the indexing in progress.
   */
  void stopIndexing();

  /**
   * Runs a task on the thread of the index, after the tasks queued before it.
   *
   * @param task The task.
   */
  void execute(Runnable task);

  /**
   * Removes every document from the index.
   */
  void clear();

  /**
   * Indexes the resources again.
   *
   * @param force <code>true</code> to index also the resources that did not change.
   */
  void reindex(boolean force);

  /**
   * @return The number of indexed documents.
   */
  int getDocumentCount();

  /**
   * @return The size of the index on disk, in bytes.
   */
  long getIndexSize();

  /**
   * @param listener Follows the indexing.
   */
  void addIndexingListener(IndexingListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeIndexingListener(IndexingListener listener);

  /**
   * Searches the indexed content of the resources.
   *
   * @param query The query.
   * @param searchOptions Where to search, how to join the terms and how many hits to give.
   * @return The hits.
   * @throws ParseException When the query is not well formed.
   * @throws IOException When the index cannot be read.
   */
  SearchResult search(String query, SearchOptions searchOptions) throws ParseException, IOException;

  /**
   * @return The authors of the indexed review items (comments and tracked changes).
   * @throws IOException When the index cannot be read.
   */
  String[] getIndexedAuthors() throws IOException;
}
