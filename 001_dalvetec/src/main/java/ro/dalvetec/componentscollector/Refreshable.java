package ro.dalvetec.componentscollector;

/**
 * Interface for restoring collected data.
 */
public interface Refreshable {

  /**
   * Restore the collected data.
   */
  public void refresh();
}
