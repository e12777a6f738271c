package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * where a dockable bar stands: its side and its place before it was hidden.
 */
public class DockableBarContext {

  /**
   * The side the bar is docked on.
   */
  private int currentSide = 1;

  /**
   * The place of the bar before it was hidden or made unavailable.
   */
  private PreviousState availablePreviousState;

  /**
   * @return The side the bar is docked on.
   */
  public int getCurrentSide() {
    return currentSide;
  }

  /**
   * @param side The side the bar is docked on.
   */
  public void setCurrentSide(int side) {
    this.currentSide = side;
  }

  /**
   * @return The place of the bar before it was made unavailable, <code>null</code> when none.
   */
  public PreviousState getAvailablePreviousState() {
    return availablePreviousState;
  }

  /**
   * @param state The place of the bar before it was made unavailable.
   */
  public void setAvailablePreviousState(PreviousState state) {
    this.availablePreviousState = state;
  }
}
