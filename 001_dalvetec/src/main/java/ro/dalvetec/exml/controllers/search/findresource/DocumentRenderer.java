package ro.dalvetec.exml.controllers.search.findresource;

import org.apache.lucene.document.Document;

/**
 * The document renderer.
 */
public class DocumentRenderer {
  /** The result list. */
  private FindResourcePanel.ResultList resultList;

  /**
   * Constructor.
   * @param resultList The result list.
   */
  public DocumentRenderer(FindResourcePanel.ResultList resultList) {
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
  /** The description hidden. */
  private boolean descriptionHidden;

  /**
   * Set description hidden.
   * @param flag The flag.
   */
  public void setDescriptionHidden(boolean flag) {
    this.descriptionHidden = flag;
  }
}
