package ro.dalvetec.outline;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 *Utility class for token items.
 */
public class TokenItemUtil {

	/**
	 * Alias constructor.
	 */
	private TokenItemUtil() {
		// Empty.
	}

	/**
	 * Get the token length. In the case of a closing token it will return the token length with
	 * the closing end tag.
	 * @param token Token parsed. 
	 * @param current Document.
	 * @return Token length.
	 * @throws BadLocationException
	 */
	public static int getLengthWithEnd(ITokenItem token, SyntaxDocumentBase current) 
			throws BadLocationException {
		int endLength = token.getLength();
		// Only real (non-virtual) end tokens are extended.
		if (token.isEnd() && !token.isVirtual()) {
			int endOffset = current.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn() ;
			endLength = token.getLength();
			// Each whitespace character adds one. Reaching '>' adds two and stops; any other
			// character stops without a change. The loop also stops at the end of the document.
			while ('>' != current.getText(endOffset + endLength - 1, 1).charAt(0)
					&& current.getLength() > endOffset + endLength) {
				char item = current.getText(endOffset + endLength + 1, 1).charAt(0);
				if (CharacterClassifier.isWhitespace(item)) {
					endLength++;
				} else {
					if ('>' == item) {
						// whitespace and close brackets '>'
						endLength = endLength + 2;
					}
					// Reached a character that is not whitespace
					break;
				}
			}
		}
		return endLength;
	}	
	
	/**
	 * Test if specified offset is located at or after the end of the token.
	 * @param related Token related.
	 * @param current Document.
	 * @param captionOffset Offset to test.
	 * @param allowMatching Use matching token.
	 * @return <code>true</code> if the offset is at or after the end of the related token.
	 * @throws BadLocationException
	 */
	public static boolean isAfterEnd(ITokenItem related, 
			SyntaxDocumentBase current, int captionOffset, boolean allowMatching) throws BadLocationException {
		// With allowMatching, the matching token is used when present. The end is its column plus
		// the value length, not getLength().
		ITokenItem item = allowMatching && related.getMatchingTokenItem() != null 
				? related.getMatchingTokenItem() : related;
		return captionOffset >= current.getOffsetOfLineStart(item.getLine() + 1)
		        + item.getColumn() + item.getValue().length();
	}

	/**
	 * Test if specified offset is located before the start of the token.
	 * @param related Token related.
	 * @param current Document.
	 * @param captionOffset Offset to test.
	 * @return <code>true</code> if the offset is at or before the start of related token.
	 * @throws BadLocationException
	 */
	public static boolean isBeforeStart(ITokenItem related, 
			SyntaxDocumentBase current, int captionOffset) throws BadLocationException {
		// Inclusive: an offset equal to the token start counts as before it.
		return captionOffset <= current.getOffsetOfLineStart(related.getLine() + 1)
		        + related.getColumn();
	}
	
	/**
	 * Test if specified offset is located within the token.
	 * @param related Token related.
	 * @param current Document.
	 * @param captionOffset Offset to test.
	 * @return <code>true</code> if the offset is inside.
	 * @throws BadLocationException
	 */
	public static boolean isInside(ITokenItem related, 
			SyntaxDocumentBase current, int captionOffset) throws BadLocationException {
		int captionStart = current.getOffsetOfLineStart(related.getLine() + 1)
				+ related.getColumn();
		int captionEnd = captionStart + related.getLength();
		// The start is excluded and the end included. Example: start 10 and length 3 make 11, 12
		// and 13 inside, but not 10.
		return captionOffset > captionStart
				&& captionOffset <= captionEnd;
	}

	/**
	 * Locate the last descendent item to extract the proper matching token.
	 * @param tree Live model.
	 * @param parent Starting item.
	 * @return The matching token of the last descendant, the descendant itself
	 * or <code>null</code> if there are no descendants.
	 */
	public static ITokenItem findLastChildMatch(DocumentTokenOutline tree, ITokenItem parent) {
		ITokenItem lastChild = null;
		List<ITokenItem> children = tree.getChildren(parent);
		// Descends through the last child at each level down to the deepest last descendant.
		while (children != null && !children.isEmpty()) {
			lastChild = children.get(children.size() - 1);
			children = tree.getChildren(lastChild);
		}
		ITokenItem matching = null;
		if (lastChild != null) {
			// Preference order: the collection end item, then the matching token, then the
			// descendant itself. The result is null only when the parent has no children.
			if (lastChild instanceof CollectionTokenItem) {
				matching = ((CollectionTokenItem) lastChild).getEndItem();
			}
			matching = null == matching ?  lastChild.getMatchingTokenItem() : matching;
			matching = null == matching ? lastChild : matching;
		}
		return matching;
	}


	/**
	 * Locate current item at given line and column.
	 * @param tree Live tree.
	 * @param line Line to find item on.
	 * @param column Cursor column.
	 * @return Item at position or <code>null</code>.
	 */
	public static ITokenItem findItemAt(LiveTreeModel tree, int line, int column) {
		// Passed line - 1 and column + 1; the first item the forward iterator yields is returned,
		// or null when it yields none.
		ForwardTokenIterator fw = new ForwardTokenIterator(tree, line - 1, column + 1);
		ITokenItem item = null;
		if (fw.hasNext()) {
			item = fw.next();
		}
		return item;
	}

}
