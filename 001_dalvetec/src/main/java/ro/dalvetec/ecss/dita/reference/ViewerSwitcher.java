package ro.dalvetec.ecss.dita.reference;

/**
 * Interface used to switch viewer type from table to card and vice versa.
 */
public interface ViewerSwitcher<T> {
  
  /**
   * Switch to table viewer mode.
   */
  public void switchToTableModeViewer();
  
  /**
   * Switch to card viewer mode.
   */
  public void switchToCardModeViewer();

  /**
   * Gets the viewer that is currently used.
   * 
   * @return The viewer that is currently used.
   */
  public T getCurrentViewer();
}
