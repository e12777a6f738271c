package ro.dalvetec.exml.controllers.search.findresource;

import org.apache.lucene.document.Document;

/**
 * The review renderer.
 */
public class ReviewRenderer {
  /** The result list. */
  private FindResourcePanel.ResultList resultList;

  /**
   * Constructor.
   * @param resultList The result list.
   */
  public ReviewRenderer(FindResourcePanel.ResultList resultList) {
    this.resultList = resultList;
  }
  /**
   * Configure.
   * @param document The document.
   * @param isSelected The is selected.
   * @param text The text.
   */
  public void configure(Document document, boolean isSelected, String text) {
    // W6 TODO
  }
}
