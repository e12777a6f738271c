package ro.dalvetec.textsearch;

import org.apache.lucene.document.Document;

/**
 * The documents a search of the index found.
 */
public class SearchResult {

  /** The documents found, best first. */
  private final Document[] docs;
  /** The number of hits, which may be more than the documents returned. */
  private final int totalHits;
  /** The query that was searched. */
  private final String query;

  /**
   * @param docs The documents found, best first.
   * @param totalHits The number of hits.
   * @param query The query that was searched.
   */
  public SearchResult(Document[] docs, int totalHits, String query) {
    this.docs = docs;
    this.totalHits = totalHits;
    this.query = query;
  }

  /** @return The documents found, best first. */
  public Document[] getDocs() {
    return docs;
  }

  /** @return The number of hits. */
  public int getTotalHits() {
    return totalHits;
  }

  /** @return The query that was searched. */
  public String getQuery() {
    return query;
  }
}
