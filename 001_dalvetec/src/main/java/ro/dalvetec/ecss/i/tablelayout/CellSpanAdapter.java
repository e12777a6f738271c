/*
 * Supplies the table layout with cell spans and child elements taken from an optional span
 * provider. A null provider, or a null span from it, gives a span of 1. Child elements keep
 * document order and skip non-element content, and sibling counting is left to subclasses.
 */
package ro.dalvetec.ecss.i.tablelayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.TableCellModel;

/**
 * Adapter from the cell span provider to the table layout cell model.
 */
@SuppressWarnings("unused")
public class CellSpanAdapter implements TableCellModel<AuthorElement, AuthorElement> {
	
	/**
	 * Cell span provider.
	 */
	private final AuthorTableCellSpanProvider spanProvider;
	
	/**
	 * Constructor.
	 *  
	 * @param spanProvider Cell span provider.
	 */
	public CellSpanAdapter(AuthorTableCellSpanProvider spanProvider) {
		this.spanProvider = spanProvider;
	}

	@Override
	public int getRowSpan(AuthorElement cell) {
		if(spanProvider != null) {
			Integer spans = spanProvider.getRowSpan(cell);
			// A null span counts as 1, so a cell without span information covers one row; the
			// column span below follows the same rule.
			return spans == null ? 1 : spans;
		}
		return 1;
	}

	@Override
	public int getColSpan(AuthorElement cell) {
		if(spanProvider != null) {
			Integer spans = spanProvider.getColSpan(cell);
			return spans == null ? 1 : spans;
		}
		return 1;
	}

	@Override
	public AuthorElement unwrap(AuthorElement cell) {
		return cell;
	}

	@Override
	public AuthorElement[] getChildElements(AuthorElement parent) {
		List<AuthorElement> l = new ArrayList<>();
		
		for (@SuppressWarnings("rawtypes")
		Iterator it = parent.getContentNodes().iterator(); it.hasNext();) {
			AuthorNode child = (AuthorNode) it.next();
			if(child instanceof AuthorElement) {
				l.add((AuthorElement)child);
			}
		}
		// Text and other non-element nodes are dropped, so a parent with no element children gives
		// an empty array, not null.
		return l.toArray(new AuthorElement[0]);
	}

	@Override
	public int countSpannedSiblings(AuthorElement[] rowCells, int index) {
		// -1 is also what CellInfoLookup returns when it cannot count, so this base adapter never
		// reports any spanned siblings.
		return -1;
	}

}
