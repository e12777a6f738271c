package ro.dalvetec.io;

/**
 * Work that the user may cancel.
 */
public interface Cancelable {

  /**
   * @return <code>true</code> if the work was canceled.
   */
  boolean isCanceled();
}
