package ro.dalvetec.ecss.i.tablelayout;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Cell span adapter that also counts the following elements belonging to the
 * same table row group.
 */
public class CellInfoLookup extends CellSpanAdapter {

	/**
	 * CSS style tree.
	 */
	private CssStyleTree styleSheet;
	
	/**
	 * Constructor.
	 * 
	 * @param styleSheet CSS style tree.
	 * @param spanProvider Span provider.
	 */
	public CellInfoLookup(CssStyleTree styleSheet, AuthorTableCellSpanProvider spanProvider) {
		super(spanProvider);
		this.styleSheet = styleSheet;
	}

	@Override
	public int countSpannedSiblings(AuthorElement[] rowCells, int index) {
		// Counts how many cells right after index share its row-group parent, stopping at the
		// first that does not. Example: parents G, G, G, H with index 0 gives 2.
		if(rowCells != null) {
			// Count the following elements that have the same row group parent.
			AuthorElementBaseInterface parent = rowCells[index].getParentElement();
			if(parent != null && styleSheet != null) {
				Styles layoutDefs = styleSheet.getStyles(parent);
				if(layoutDefs != null && (
						layoutDefs.isTableHeaderGroup() 
						|| layoutDefs.isTableFooterGroup() 
						|| layoutDefs.isTableRowGroup())) {
					int count = 0;
					for(int o=index+1; o<rowCells.length; o++) {
						AuthorElement ee = rowCells[o];
						AuthorElementBaseInterface p = ee.getParentElement();
						AuthorNode pa = ee.getParent();
						// A cell whose direct parent has type 7 is compared by its grandparent
						// element, so such wrapped cells still count toward the same group.
						if(pa != null && pa.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
							p = p.getParentElement();
						}
						if(p == parent) {
							count ++;
						} else {
							// done with region
							break;
						}
					}
					
					return count;
				}
			}
		}
		// -1 when rowCells is null, the style tree or parent is missing, or the parent is not a
		// header, footer or row group.
		return -1;
	}

}
