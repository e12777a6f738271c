package ro.dalvetec.ecss.css.csstopdf.facade;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Logical layout of the table, also taking into account column and row spans.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface TableLogicalLayout {
	
	/**
	 * If the element is a table cell, return it's start row, column, actual end column, actual end row and also if the cell overlaps another one.
	 * If the overlapping cell is from another row group, it will break in to multiple cells having different ids but the same start row and start column.
	 *
	 * @param cell The element
	 * @return The index of the cell in the table
	 */
	public int[] getCellIndex(AuthorElement cell);
}
