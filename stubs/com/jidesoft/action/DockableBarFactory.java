package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * creates the dockable bars by key.
 */
public interface DockableBarFactory {

  /**
   * @param key The key of the bar.
   * @return The bar, <code>null</code> when there is none of that key.
   */
  DockableBar create(String key);
}
