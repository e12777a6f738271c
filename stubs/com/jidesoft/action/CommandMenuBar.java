package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * the bar that holds the menus of the application.
 */
public class CommandMenuBar extends CommandBar {

  /**
   * Constructor.
   */
  public CommandMenuBar() {
    super("Menu_bar");
    setMenuBar(true);
  }
}
