package ro.dalvetec.ecss.i.tablelayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.ecss.css.CssStyleSheetReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.layout.TableLayout;
import ro.dalvetec.ecss.layout.table.TableSpanResolver;

/**
 * Implementation of the table access API based on the table layout implementation.
 * 
 */
public class TableAccess implements AuthorTableAccess {

	/**
	 * CSS style sheet.
	 */
	private CssStyleSheetReader styleSheets;
	
	/**
	 * Table span resolver, not null if an extensions bundle is configured.
	 */
	private TableSpanResolver spanResolver;
	
	/**
	 * Constructor.
	 * 
	 * @param styleSheets CSS style sheet.
	 * @param extensionBundle Extension bundle.
	 */
	public TableAccess(CssStyleSheetReader styleSheets, ExtensionsBundle extensionBundle) {
		this.styleSheets = styleSheets;
		// Without a bundle spanResolver stays null, and CellSpanAdapter then gives every cell a
		// row span and column span of 1.
		if(extensionBundle != null) {
			this.spanResolver = new TableSpanResolver(
					extensionBundle.createAuthorTableCellSpanProvider(), 
					extensionBundle.createAuthorTableColumnWidthProvider(), 
					extensionBundle.createAuthorTableCellSepProvider()); 
		}
	}
	
	@Override
	public AuthorElement getTableCellAbove(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null ? tl.getCellAbove(element) : null; 
	}

	/**
	 * Get the layout of the table where the given element is a child of.
	 *  
	 * @param element Table cell or row.
	 * @return Table layout or <code>null</code>.
	 */
	public TableGrid getTableLayout(AuthorElement element) {
		TableGrid ret = null;
		
		CssStyleTree doc = styleSheets.getStyleSheet();
		
		AuthorElement e = element;
		// Walks up from the element itself to the nearest ancestor styled as a table. The grid is
		// always built for that table, never for the row or cell passed in. If no such ancestor
		// exists, null is returned.
		while(e != null) {
			Styles layoutDefs = doc.getStyles(e);
			if(layoutDefs.isTable()) {
				break;
			}
			e = e.getParentElement();
		}
		
		if(e != null) {
			ret = computeLayout(e);
		}
		return ret;
	}

	/**
	 * Compute the table layout.
	 * 
	 * @param firstRowOrTable An element that must be a table row or table.
	 * @return The table layout.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected TableGrid computeLayout(AuthorElement firstRowOrTable) {
		// The resolver is re-initialised on this table before cells are collected, because the
		// adapter built below asks it for spans.
		if(spanResolver != null) {
			spanResolver.init(firstRowOrTable);
		}
		List<AuthorElement> coll = collectCells(firstRowOrTable, styleSheets.getStyleSheet());
		// spanResolver may be null here; CellSpanAdapter handles that case.
		TableGrid gr = new TableGrid(coll.toArray(new AuthorElement[0]), new CellSpanAdapter(spanResolver));
		return gr;
	}

	/**
	 * Collect a list of cells of the layout.
	 * 
	 * @param table Element to traverse.
	 * @param doc CSS style tree.
	 * @return The list of cells.
	 */
	public static List<AuthorElement> collectCells(AuthorElement table, CssStyleTree doc) {
		List<AuthorElement> cells = new ArrayList<>();
		collectCellsInto(table, doc, cells);
		return cells;
	}
	
	private static void collectCellsInto(AuthorNode table2, CssStyleTree doc, List<AuthorElement> cells) {
		// Only element nodes are inspected.
		if(table2.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
			boolean depth = false;
			
			AuthorParentNode el = (AuthorParentNode) table2;
			// Only rows, tables and header, footer or row groups matter. Any other element is
			// neither added nor descended into, so rows nested under it are not collected.
			Styles layoutDefs = doc.getStyles(el);
			// Check if it is a row.
			if(layoutDefs.isTableRow()) {
				// If the row holds a reference node with non-empty content, the first such
				// reference replaces the row: its children are searched for rows instead, and the
				// row itself is not added.
				List contentNodes = el.getContentNodes();
				AuthorElement ret = null;
				boolean found = false;
				if (contentNodes != null) {
					for (Iterator iter = contentNodes.iterator(); iter.hasNext();) {
						AuthorNode an = (AuthorNode) iter.next();
						if (an instanceof AuthorReferenceNode) {
							AuthorReferenceNode ref = (AuthorReferenceNode) an;
							List refContentNodes = ref.getContentNodes();
							if (refContentNodes != null && refContentNodes.size() > 0) {
								el = ref;
								found = true;
								depth = true;
								break;
							}
						}
					}
				}
				// If not found try with the current row.
				if (!found && el instanceof AuthorElement) {
					// The row element is added whole; its cells are never visited by this
					// traversal.
					ret =  (AuthorElement)el;
					cells.add(ret);
				}
				
			} else if(layoutDefs.isTable()
					|| layoutDefs.isTableFooterGroup() 
					|| layoutDefs.isTableHeaderGroup()
					|| layoutDefs.isTableRowGroup()) {
				// descend, might find a row in the subtree
				depth = true;
			}
			
			// Depth, collect a list of indexed cells.
			if(depth) {
				for(@SuppressWarnings("unchecked")
				Iterator<AuthorNode> it = el.getContentNodes().iterator(); it.hasNext();) {
					AuthorNode node = it.next();
					collectCellsInto(node, doc, cells);
				}
			}
		}
	}
	
	@Override
	public AuthorElement getTableCellBelow(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null ? tl.getCellBelow(element) : null; 
	}

	@Override
	public int[] getTableCellIndex(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null ? tl.getCellIndex(element) : null; 
	}

	@Override
	public AuthorElement getTableCellAt(int row, int col, AuthorElement table) {
		TableLayout tl = getTableLayout(table);
		return tl != null ?tl.getCellAt(row, col) : null; 
	}

	@Override
	public AuthorElement getTableRow(int index, AuthorElement element) {
		TableGrid tl = getTableLayout(element);
		return tl != null ? tl.getRow(index) : null; 
	}

	@Override
	public int getTableRowCount(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null ? tl.getRowCount() : 0; 
	}

	@Override
	public int getTableNumberOfColumns(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null ? tl.getColumnCount() : 0; 
	}

	@Override
	public int[] getTableColSpanIndices(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null? tl.getColSpanIndices(element) : null; 
	}

	@Override
	public int[] getTableRowSpanIndices(AuthorElement element) {
		TableLayout tl = getTableLayout(element);
		return tl != null? tl.getRowSpanIndices(element) : null; 
	}

}
