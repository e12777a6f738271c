package ro.dalvetec.ecss.dom.wrappers;

/**
 * The author node list.
 */
public class AuthorNodeList {
  /**
   * Gets the wrapped list.
   */
  public Object getWrappedList() {
    return null;
  }
}
