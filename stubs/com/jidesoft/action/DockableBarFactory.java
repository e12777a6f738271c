package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): makes the bar of a key.
 */
public interface DockableBarFactory {

  /**
   * @param key The key of a bar.
   * @return The bar, <code>null</code> when there is none for that key.
   */
  DockableBar create(String key);
}
