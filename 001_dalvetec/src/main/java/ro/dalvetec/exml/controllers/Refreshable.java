package ro.dalvetec.exml.controllers;

/**
 * Specifies that is something able to refresh its status.
 * <p>
 * For example, a component that refresh its state.
 * </p>
 */
public interface Refreshable {
  
  /**
   * Refresh the internal status.
   */
  public void refresh();
}
