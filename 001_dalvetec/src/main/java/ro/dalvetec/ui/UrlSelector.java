package ro.dalvetec.ui;

/**
 * Something where the user gives the location of a resource.
 */
public interface UrlSelector {

  /**
   * @param urlString The location to show.
   */
  void setSelectedURL(String urlString);

  /**
   * @return The location given, editor variables not expanded; <code>null</code> when none.
   */
  String getNotExpandedSelectedURL();
}
