package com.jidesoft.docking;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): the state of a dockable
 * frame (hidden, floating, auto-hidden or docked) and the side it is docked on.
 */
public class DockContext {

  /**
   * The frame is hidden.
   */
  public static final int STATE_HIDDEN = 0;

  /**
   * The frame floats in its own window.
   */
  public static final int STATE_FLOATING = 1;

  /**
   * The frame is auto-hidden on a side.
   */
  public static final int STATE_AUTOHIDE = 2;

  /**
   * The frame is docked in the window.
   */
  public static final int STATE_FRAMEDOCKED = 4;

  /**
   * The state of the frame.
   */
  private int currentMode = STATE_FRAMEDOCKED;

  /**
   * The side the frame is docked on, {@link Integer#MIN_VALUE} when not known yet.
   */
  private int currentDockSide = Integer.MIN_VALUE;

  /**
   * @return The state of the frame.
   */
  public int getCurrentMode() {
    return currentMode;
  }

  /**
   * @param mode The state of the frame.
   */
  public void setCurrentMode(int mode) {
    this.currentMode = mode;
  }

  /**
   * @return The side the frame is docked on, {@link Integer#MIN_VALUE} when not known yet.
   */
  public int getCurrentDockSide() {
    return currentDockSide;
  }

  /**
   * @param side The side the frame is docked on.
   */
  public void setCurrentDockSide(int side) {
    this.currentDockSide = side;
  }
}
