package ro.dalvetec.outline;

/**
 * Filters the nodes of an outline by a text the user searches for: the outline shows or
 * highlights the nodes the filter accepts.
 *
 * @param <T> The type of the user objects of the outline nodes.
 */
public interface OutlineFilter<T> {

  /**
   * @param userObject The user object of an outline node.
   * @return <code>true</code> if the node matches the search text.
   */
  boolean accept(T userObject);

  /**
   * @param searchText The text searched for.
   */
  void setSearchText(String searchText);

  /**
   * @return The text searched for.
   */
  String getSearchText();
}
