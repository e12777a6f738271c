package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * a tool bar of commands.
 */
public class CommandBar extends DockableBar {

  /**
   * Constructor of a bar with no key.
   */
  public CommandBar() {
    this("");
  }

  /**
   * Constructor.
   *
   * @param key The key of the bar.
   */
  public CommandBar(String key) {
    super(key);
  }
}
