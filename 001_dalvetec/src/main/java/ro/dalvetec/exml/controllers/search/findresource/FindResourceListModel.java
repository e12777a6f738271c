package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The find resource list model.
 */
public interface FindResourceListModel {
  /**
   * Invoke on uithread.
   * @param offwtTasks The offwt tasks.
   */
  void invokeOnUIThread(Runnable offwtTasks);

  /**
   * Get size.
   * @return The size.
   */
  boolean getSize();

  /**
   * Get element at.
   * @param i The i.
   * @return The element at.
   */
  Object getElementAt(int i);
}
