package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The result list model.
 */
public interface ResultListModel {
  /**
   * Get query.
   * @return The query.
   */
  String getQuery();

  /**
   * Set recent urls.
   * @param text The text.
   */
  void setRecentUrls(String[] text);

  /**
   * Get size.
   * @return The size.
   */
  int getSize();

  /**
   * Is showing recent.
   * @return The showing recent.
   */
  boolean isShowingRecent();

  /**
   * Get total hits.
   * @return The total hits.
   */
  int getTotalHits();

  /**
   * Get displayed hits.
   * @return The displayed hits.
   */
  int getDisplayedHits();

  /**
   * Get element at.
   * @param i The i.
   * @return The element at.
   */
  Object getElementAt(int i);
}
