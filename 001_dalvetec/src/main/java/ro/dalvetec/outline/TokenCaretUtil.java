package ro.dalvetec.outline;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.jsontree.JsonDeletionAdjuster;
import ro.dalvetec.outline.json.JsonItem;
import ro.dalvetec.outline.tokens.OutlineToken;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Token caret utility methods.
 */
public final class TokenCaretUtil {
  
  /** 
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TokenCaretUtil.class.getName());

	/**
	 * Alias constructor.
	 */
	private TokenCaretUtil() {
		super();
	}

	/**
	 * Select the specified item in the specified text component
	 * and scroll to the caret.
	 * @param textComponent The text component where to select the element.
	 * @param current The current document presented by the editor.
	 * @param item The item to select.
	 * @param shouldFocusDocument <code>true</code> if we want the document from textComponent to be focused
	 */
	public static void selectItem(JTextComponent textComponent, SyntaxDocumentBase current, ITokenItem item,
	    boolean shouldFocusDocument) {
		selectItemWithFocus(textComponent, current, item, shouldFocusDocument, true);
	}

  /**
   * Select the specified item in the specified text component.
   * @param textComponent The text component where to select the element.
   * @param current The current document presented by the editor.
   * @param item The item to select.
   * @param shouldFocusDocument <code>true</code> if we want the document from textComponent 
   * to be focused
   * @param scrollToCaret <code>true</code> to scroll to the caret.
   */
	public static void selectItemWithFocus(JTextComponent textComponent, SyntaxDocumentBase current,
	    ITokenItem item, boolean shouldFocusDocument, boolean scrollToCaret) {
		// Convert to offset
		int[] interval = computeOffsetInterval(item, current, false);
		if (interval != null) {
			// setCaretPosition puts both dot and mark at the end; moveCaretPosition then moves
			// only the dot. The item ends up selected with the caret at its start.
			textComponent.setCaretPosition(interval[1]);
      textComponent.moveCaretPosition(interval[0]);
      if (shouldFocusDocument) {
        textComponent.requestFocus();
      }
      if (scrollToCaret) {
        ClipboardUtil.scrollToCaret(textComponent);
      }
		}
	}
	
	/**
	 * Compute the offset interval for the given ITokenItem.
	 * 
	 * @param item		{@link ITokenItem} to compute the offset interval for.
	 * @param current The current document presented by the editor.
	 * @param addEndDelimLengthForJson if true and the item is a JSON item, the interval
	 * is adjusted with {@link JsonDeletionAdjuster}
	 * @return An <code>int</code> array containing the left bound of the selection on the first position
	 * and the right bound on the second position.<br>
	 * <code>null</code> if the item could not be resolved.
	 */
	public static int[] computeOffsetInterval(ITokenItem item, SyntaxDocumentBase current, 
	    boolean addEndDelimLengthForJson) {
		// Stays null for a null item, a document without a live tree, an item that is neither
		// attached nor the root, a negative line or column, or a bad location.
		int[] result = null;
		LiveTreeModel tree = current.getLiveTreeModel();
		// Only items attached to the tree (or the root itself)
		if (item != null && tree != null && (item.getParent() != null 
				|| Equaler.verifyEquals(item, tree.getRoot()))  ) {
			try {
				int itemLine = item.getLine();
				int itemCol = item.getColumn();
				if ((itemLine >= 0) && (itemCol >= 0)) {
					// getOffsetOfLineStart is called with the token line plus one. Example: an
					// item at line 2, column 5 starts at getOffsetOfLineStart(3) + 5.
					int start = current.getOffsetOfLineStart(itemLine + 1) + itemCol;
					int endLine = -1;
					int endCol = -1;
					// The end item is the first found of: the matching token, the collection end
					// item, the last descendant's match, and the item itself.
					ITokenItem lastItem = item.getMatchingTokenItem();
					if (lastItem == null && item instanceof CollectionTokenItem) {
						lastItem = ((CollectionTokenItem) item).getEndItem();
					}
					if (lastItem == null) {
						lastItem = TokenItemUtil.findLastChildMatch(tree, item);
					}
					if (lastItem == null) {
						lastItem = item;
					}
					endLine = lastItem.getLine();
					endCol = lastItem.getColumn();
					if (endLine >= 0 && endCol >= 0) {
						// Used to extend the length of the end element so we have a valid selection
						int balanceLength = 0;
						// When the names differ and the end item is not type 5, JSON or an
						// OutlineToken, the end offset stops at the end item's column. Otherwise
						// the end item's length is added so it is covered.
						if (!item.getName().equals(lastItem.getName())
								&& lastItem.getType() != 5 
								&& !(lastItem instanceof JsonItem)
								&& !(lastItem instanceof OutlineToken)) {
							// start is name/key and end is value
							balanceLength = 0;
						} else {
							balanceLength = lastItem.getLength();
						}
						
						int end = current.getOffsetOfLineStart(endLine + 1)
						    + endCol + balanceLength;

						result = new int[] { start, end };
						if (addEndDelimLengthForJson && item instanceof JsonItem) {
						  result = JsonDeletionAdjuster.adjustDeleteInterval(result, current);
						}
					}
				}
			} catch (BadLocationException e) {
				// Logged only; the method then returns null.
				LOG.error("Could not compute the offset interval for TokenItem: " + item, e);
			}
		}

		return result;
	}
}
