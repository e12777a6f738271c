package ro.dalvetec.ecss.i.rowselection;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.callouts.view.CalloutView;
import ro.dalvetec.ecss.component.handlers.ViewportHandler;
import ro.dalvetec.ecss.extensions.XIncludeUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.LayoutGeometry;
import ro.dalvetec.ecss.layout.LayoutItem;
import ro.dalvetec.ecss.layout.TableLayoutBox;
import ro.dalvetec.ecss.layout.TableLayoutModel;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.exml.view.ViewEvent;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Implements selecting a table row by pressing beside its first cell
 * and by dragging it.
 */
public class RowSelectionHandler extends AbstractViewportHandler implements ViewportHandler {
	
	/**
	 * Cursor type.
	 */
	private CursorType cursorType;

	/**
	 * The table layout whose row control was pressed.
	 */
	private TableLayoutModel activeRowItem;
	
	@Override
	public boolean onMouseEvent(final IAuthorViewport av, final ViewPosition pos, CalloutView callout, ViewEvent e, int clickCount) {
		// Cleared on every event, so getCursorType reports a cursor only for the event that just
		// set it.
		cursorType = null;
		
		// While editing in place no event is handled and false is returned.
		if(!av.isEditingInplace()) {
			switch (e.getState()) {
				case 3:
					return handleRowHover(e, av);
			
				// States 2 and 4 both re-evaluate the row control; only 4 also remembers the
				// dragged row index.
				case 2:
					return handleRowPress(e, av, false);
				
				case 4:
					return handleRowPress(e, av, true);
					
				case 5:
					return canDragRow(e, av);
				
				case 1:
					// Selection relies on the row control remembered by the last press; without
					// one nothing is selected.
					return selectTableRow(e, av);
			
				default:
					return false;
			}
		}
		
		return false;
	}

	/**
	 * Updates the cursor while a row control is active.
	 *  
	 * @param e View event.
	 * @param av Affected viewport.
	 * @return <code>true</code> - if drag of row is in progress.
	 */
	private boolean handleRowHover(ViewEvent e, IAuthorViewport av) {
		boolean canSelect = false;
		if(activeRowItem != null) {
			canSelect = true;
			if(activeRowItem.getDirection() == 1) {
				cursorType = CursorType.CURSOR_SELECT_ROW_RTL;
			} else {
				cursorType = CursorType.CURSOR_SELECT_ROW_LTR;
			}
		}
		return canSelect;
	}

	/**
	 * Check if the mouse event can trigger a drag operation.
	 * 
	 * @param e View event.
	 * @param av Affected viewport.
	 * @return <code>true</code> - if drag of row is in progress.
	 */
	private boolean canDragRow(ViewEvent e, IAuthorViewport av) {
		boolean dragging = false;
		if(activeRowItem != null) {
			dragging = true;
		}
		return dragging;
	}

	/**
	 * Select the row found at the mouse position in the active table.
	 * 
	 * @param e Mouse event.
	 * @return <code>true</code> - when we did something.
	 */
	private boolean selectTableRow(ViewEvent e, IAuthorViewport av) {
		
		boolean selected = false;
		if(activeRowItem != null) {
			TableLayoutBox row = findRowElementAt(activeRowItem, av, e.getX(), e.getY());
			if(row != null) {
				// The row is the cell's parent element. If that row sits under a type-7 node whose
				// parent is an XInclude or content reference, the whole reference is selected
				// instead.
				AuthorNode rowNode = row.getNode().getParentElement();
				if(rowNode != null
					&& rowNode.getParent() != null
					&& rowNode.getParent().getType() == AuthorNode.NODE_TYPE_REFERENCE) {
					AuthorNode gp = rowNode.getParent().getParent();
					if(av.getAuthorExtensionsBundle() != null 
						&& XIncludeUtil.isIncludeOrContentReference(av.getAuthorExtensionsBundle(), gp)) {
						rowNode = gp;
					}
				}
				
				if(rowNode != null) {
					// Multiple selection mode is switched off only for these calls and restored in
					// finally, even if a selection call throws.
					boolean restoreMulti = av.isMultipleSelectionMode();
					try {
						av.setMultipleSelectionMode(false);
						
						// A plain click, or any click while the selection is not in TABLE_ROW
						// mode, replaces the selection with the single row. Shift extends the
						// current interval over the row; Command adds the row as another interval.
						if(!e.isShiftPressed() && !e.isCommandPressed() 
							|| av.getSelectionModel().getInterpretationMode() != 
								SelectionInterpretationMode.TABLE_ROW) {
							// Paint selection of a single row.
							av.selectNode(rowNode, false);
							
						} else if(e.isShiftPressed()) {
							ContentInterval i = av.getAPISelectionModel().getSelectionInterval();
							// End offset plus 1 makes the interval cover the row's last offset.
							// Example: selection 40 to 61 and row 20 to 35 give 20 to 61.
							av.getAPISelectionModel().setSelection(
								Math.min(i.getStartOffset(), rowNode.getStartOffset()), 
								Math.max(i.getEndOffset(), rowNode.getEndOffset() + 1));
							
						} else if(e.isCommandPressed()) {
							av.getAPISelectionModel().addSelection(
								rowNode.getStartOffset(), rowNode.getEndOffset() + 1);
						}
						
						selected = true;
					} finally {
						av.setMultipleSelectionMode(restoreMulti);
					}
				}
			}
		}
		
		if(selected) {
			if(activeRowItem.getDirection() == 1) {
				cursorType = CursorType.CURSOR_SELECT_ROW_RTL;
			} else {
				cursorType = CursorType.CURSOR_SELECT_ROW_LTR;
			}
			// Setting TABLE_ROW mode after a selection lets the next Shift or Command click extend
			// or add rows instead of replacing them.
			av.getSelectionModel().setInterpretationMode(
					SelectionInterpretationMode.TABLE_ROW);
		}
		
		return selected;
	}

	/**
	 * Find the row at the given coordinate.
	 * 
	 * @param rowLayout Row layout.
	 * @param av Affected viewport.
	 * @param x x of a grab point.
	 * @param y y of a grab point.
	 * @return The layout box at the given coordinates - must be a table cell
	 * or <code>null</code> if no such cell could be found.
	 */
	private TableLayoutBox findRowElementAt(TableLayoutModel rowLayout, IAuthorViewport av, int x, int y) {
		TableLayoutBox row = null;
		
		// First try it with the model.
		AuthorAccess aa = av.getAuthorAccess();
		if(aa != null) {
			AuthorTableAccess ta = aa.getTableAccess();
			if(ta != null) {
				// First pass: a box of type 2 or 16 whose vertical range, top exclusive and bottom
				// inclusive, contains y, and whose row span indices are equal, so a cell spanning
				// several rows is never chosen.
				LayoutItem[] items = rowLayout.getItems();
				for (int i=0; i<items.length; i++) {
					LayoutItem item = items[i];
					if(item.getBoxType() == 2
							|| item.getBoxType() == 16) {
						int[] location = LayoutGeometry.getLocation((CalloutBox) item);
						if(y > location[1] && y <= location[1] + item.getHeight()) {
							// The layout box is in the same row  
							if(item.getNode() instanceof AuthorElement) {
								// One condition is that the row is not split
								int[] indexes = ta.getTableRowSpanIndices(item.getNode());
								if(indexes != null && indexes[0] == indexes[1]) {
									row = (TableLayoutBox) item;
									break;
								}
							}
						}
					}
				}
			}
		}
		
		if(row == null) {
			// Get a callout at this position. 
			ViewPosition pp = av.viewToModel(x + 10, y);
			if(pp != null) {
				row = pp.getBox();
			}
		}
		
		return row;
	}

	/**
	 * When a button was pressed on one of the row controls.
	 * 
	 * @param e View event.
	 * @param av Affected viewport.
	 * @param press <code>true</code> to also remember the row under the mouse.
	 * @return <code>true</code> - if the row is being dragged.
	 */
	private boolean handleRowPress(ViewEvent e, IAuthorViewport av, boolean press) {
		// The old drag index and active table are cleared first, so a press outside any row
		// control leaves nothing active.
		if(activeRowItem != null) {
			activeRowItem.setDraggedRowIndex(-1);
		}
		
		activeRowItem = null;
		boolean canSelect = false;
		
		ViewPosition pp = av.viewToModel(e.getX() + 10, e.getY());
		if(pp != null) {
			// Get a callout at this position. 
			TableLayoutBox l = pp.getBox();
			if(l != null && 
					(l.getBoxType() == 2
							|| l.getBoxType() == 16)) {
				activeRowItem = (TableLayoutModel) ((CalloutBox) l).getParentLayout();
				if(activeRowItem != null) {
					// Must be a cell of the first column
					int[] or = activeRowItem.getCellIndices(l);
					// Only cells in column 0 offer the row control.
					if(or[1] == 0) {
						int[] location = LayoutGeometry.getLocation((CalloutBox) l);
						int x = location[0], y = location[1];
						
						boolean checkX = false;
						
						if(activeRowItem.getDirection() == 0) {
							// LTR, x is before
							int ri = 10;
							// LTR zone is left of the cell, excluding the 2 pixels next to it.
							// Example: cell at x 100 accepts x from 90 to 98.
							checkX = e.getX() >= x - ri && e.getX() < x-1;
						} else {
							// RTL, x is after
							int w = l.getWidth();
							int ri = 10;
							// RTL zone is right of the cell, excluding the first 2 pixels.
							// Example: cell at x 100, width 50 accepts x from 152 to 159.
							checkX = e.getX() > x + w + 1 && e.getX() < x + w + ri;
						}
						
						if(checkX) {
							// The pointer must also lie within the cell's height, top inclusive.
							if(e.getY() >= y && e.getY() < y + l.getHeight()) {
								
								canSelect = true;
								
								if(press) {
									// Grab this frame
									TableLayoutBox row = findRowElementAt(activeRowItem, av, e.getX(), e.getY());
									if(row != null) {
										// Remember the row index
										int[] ri = activeRowItem.getCellIndices(row);
										if(ri != null) {
											activeRowItem.setDraggedRowIndex(ri[0]);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(canSelect) {
			if(activeRowItem.getDirection() == 1) {
				cursorType = CursorType.CURSOR_SELECT_ROW_RTL;
			} else {
				cursorType = CursorType.CURSOR_SELECT_ROW_LTR;
			}
		} else {
			// After a failed press hover, drag and release all return false until a press
			// succeeds.
			activeRowItem = null;
		}
		
		return canSelect;
	}

	@Override
	public CursorType getCursorType() {
		return cursorType;
	}

	@Override
	public void updateHoverRow(IAuthorViewport av) {
		if(isActive(av)) {
			if(highlightedTable != null) {
				// The previous table's highlight is cleared before looking up the table at the
				// caret, so only one table shows it.
				highlightedTable.setHighlightY(-1);
			}
			
			Rectangle r = av.modelToView(av.getCaretOffset());
			ViewPosition pp = av.viewToModel(r.getX(), r.getY());
			if(pp != null) {
				TableLayoutBox l = pp.getBox();
				if(l != null && 
						(l.getBoxType() == 2
								|| l.getBoxType() == 16)) {
					highlightedTable = (TableLayoutModel) ((CalloutBox) l).getParentLayout();
					if(highlightedTable != null) {
						highlightedTable.setHighlightY(r.getY());
					}
				}
			}
		}
	}

	@Override
	public void clearHoverRow() {
		if(highlightedTable != null) {
			highlightedTable.setHighlightY(-1);
		}
	}

	@Override
	public int getRowInsertOffset(IAuthorViewport av, int x, int y) {
		// -1 when the handler is inactive or no cell of type 2 or 16 is at the point.
		int ret = -1;
		
		if(isActive(av)) {
			ViewPosition pp = av.viewToModel(x, y);
			if(pp != null) {
				TableLayoutBox l = pp.getBox();
				if(l != null && 
						(l.getBoxType() == 2
								|| l.getBoxType() == 16)) {
					Rectangle r = av.modelToView(l.getStartOffset());
					// Above the cell's vertical center the offset is before the parent row,
					// otherwise just after its end. Example: top 200, height 40: y 219 gives
					// before, y 220 after.
					int center = r.getY() + l.getHeight()/2;
					if(y < center) {
						ret = l.getNode().getParent().getStartOffset();
					
					} else {
						ret = l.getNode().getParent().getEndOffset() + 1;
					}
				}
				
			}
		}
		
		return ret;
	}
}
