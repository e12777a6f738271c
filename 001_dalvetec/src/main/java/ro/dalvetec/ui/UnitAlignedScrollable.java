package ro.dalvetec.ui;

import java.awt.Rectangle;

import javax.swing.SwingConstants;

import ro.dalvetec.contentcompletion.editor.DocumentProvider;
import ro.dalvetec.ui.application.SignatureModel;

/**
 * Scrollable intended for views where scrolling
 * must be aligned to visible rows.
 */
public class UnitAlignedScrollable extends SignatureModel implements DocumentProvider{

	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 * Calculate the block increment on a boundary of a number of visible units.
	 * (i.e. the number of visible units fitting in a visible rectangle), currently only vertical
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,int orientation, int direction) {
		int result = super.getScrollableBlockIncrement(visibleRect,orientation,direction);
		switch (orientation) {
			case SwingConstants.VERTICAL:
				int unit = super.getScrollableUnitIncrement(visibleRect,orientation,direction);
	  			if (result > unit) {
	  				// Rounds the block step down to whole units, then drops one unit so the last
	  				// visible row stays in view. A block of 250 with a unit of 20 gives 12 units
	  				// and a step of 220. When only one unit fits, aligned is 0 and the original
	  				// block is kept.
	  				int fullBlocks = (result / unit);
	  				int aligned = (fullBlocks - 1) * unit;
	  				if (aligned != 0) // don't scroll 0
	  					result = aligned;
	  			}
		}
		return result;
	}
}
