package ro.dalvetec.exml.controllers.search.findresource;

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
}
