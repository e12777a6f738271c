package ro.dalvetec.exml.toolbars;

import com.jidesoft.action.DockableBar;
import com.jidesoft.action.PreviousState;

import ro.dalvetec.basic.util.Equaler;

/**
 * Key value for a dockBarState
 */
public class DockBarKey {
	  private final int start;
	
	  private final int row;
	
	  private final int side;
	
	  private final String key;
	
	  public DockBarKey(String key, int start, int row, int side) {
		    this.start = start;
		    this.row = row;
		    this.side = side;
		    this.key = key;
	  }
	  
	  /**
	   * Uses the bar's current placement when it is available, otherwise the previous state stored
	   * in its context.
	   */
	  public DockBarKey(DockableBar bar){
		    PreviousState state = null;
		    if (bar.isAvailable()) {
		      state = PreviousState.createPreviousState(bar);
		    } else {
		      state = bar.getContext().getAvailablePreviousState();
		    }
			this.key = bar.getKey();
			this.row = state.row;
			this.start = state.start;
			this.side = state.side;
	  }

	  /**
	   * Gets the original name key.
	   * 
	   * @return the key.
	   */
	  public String getKey() {
	    return key;
	  }
	
	  /**
	   * Gets the row.
	   * 
	   * @return the row.
	   */
	  public int getRow() {
	    return row;
	  }
	
	  /**
	   * Gets the side.
	   * 
	   * @return the side.
	   */
	  public int getSide() {
	    return side;
	  }
	
	  /**
	   * Gets the start.
	   * 
	   * @return the start.
	   */
	  public int getStart() {
	    return start;
	  }
	  /**
	   * Equals. Compares the key, row, side and start.
	   * 
	   * @param o the o
	   * 
	   * @return true, if successful
	   */
	  @Override
	  public boolean equals(Object o) {
	    if (o instanceof DockBarKey) {
	      DockBarKey other = (DockBarKey)o;
	      // Equal only when key, row, side and start all match. The key may be null on both sides.
	      return !(!Equaler.verifyEquals(key, other.key)
	              || row != other.row
	              || side != other.side
	              || start != other.start);
	    }
	    return false;
	  }
	
	  /**
	   * Hash code. used for equaling comparision.
	   * 
	   * @return the int
	   */
	  @Override
	  public int hashCode() {
	    // Equal keys give equal hashes. The XOR lets different triples collide: row 1, side 2,
	    // start 3 gives 1^2^3 = 0, the same as all zeros.
	    return (row ^ side ^ start) + (key != null ? key.hashCode() : 0);
	  }
	
	  @Override
	  public String toString() {
	    return "Key: " + key + " row:" + row + " start:" + start + " side: " + side;
	  }
}
