package ro.dalvetec.ecss.dom.wrappers;

/**
 * The author node list.
 */
public interface AuthorNodeList {
  /**
   * Gets the wrapped list.
   */
  Object getWrappedList();
}
