package com.jidesoft.action;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * the place of a dockable bar: side, row and start.
 */
public class PreviousState {

  /**
   * The side.
   */
  public int side;

  /**
   * The row in the side.
   */
  public int row;

  /**
   * The start (order) in the row.
   */
  public int start;

  /**
   * Records where a bar stands now.
   *
   * @param bar The bar.
   * @return Its place.
   */
  public static PreviousState createPreviousState(DockableBar bar) {
    PreviousState s = new PreviousState();
    s.side = bar.getContext().getCurrentSide();
    s.row = bar.getInitIndex();
    s.start = bar.getInitSubindex();
    return s;
  }
}
