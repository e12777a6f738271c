package ro.dalvetec.outline;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An iterator over the token items of a token holder, going forward
 * line by line starting from a given line or item.
 */
public class TokenItemIterator implements Iterator<ITokenItem>{
	
	/** The logger */
	private static final Logger LOG = LoggerFactory.getLogger(TokenItemIterator.class.getName());
	
	/** Token item comparator. */
	private static final TokenItemComparator COMPARATOR = new TokenItemComparator();

	/** The collection where to look for  items. */
	private DocumentTokenOutline tokens;
	/** The initial line number, which is also the current line. */
	private int line = 0;
	/** Index of the current item within the current line. */
	private int index;
	
	/**
	 * Constructs an iterator to load items from the specified token 
	 * holder.  
	 * @param tokens Token holder having loaded the data to return.
	 * @param initialLine Initial line number to begin search items.
	 */
	public TokenItemIterator(DocumentTokenOutline tokens, int initialLine) {
		if (LOG.isDebugEnabled()) {			
			LOG.debug("Create fw iterator initialLine " 
				+ initialLine + " size " + tokens.getLineCount());
		}
		this.tokens = tokens;
		// Starts at -1 so the first advance() lands on index 0 of the initial line.
		index = -1;
		// While the holder is suspended the line stays 0 and hasNext() reports false anyway.
		if (!tokens.isSuspended()) {
			line = initialLine;
			// advance() reads getLine2(line), so it runs only when the line exists; a line past
			// the end leaves nothing to iterate.
			if (line < tokens.getLineCount()) {
				advance();
			}
		}
	}

	/**
	 * Constructs an iterator to load items from the specified token 
	 * holder, positioned relative to the specified item.
	 * @param tokens Token holder having loaded the data to return.
	 * @param startItem Item used to position the iterator, see {@link #seekTo(ITokenItem)}.
	 */
	public TokenItemIterator(DocumentTokenOutline tokens, ITokenItem startItem) {
		this.tokens = tokens;
		seekTo(startItem);
	}

	/**
	 * Position this iterator on the line of the specified item. If the item
	 * is found on its line, the next returned item is the one following it;
	 * otherwise iteration starts at the beginning of that line.
	 * @param item Element where to search for a match.
	 */
	public final void seekTo(ITokenItem item) {
		if (item == null || tokens.isSuspended()) {
			line = 0;
			index = -1;
			if (!tokens.isSuspended() && line < tokens.getLineCount()) {
				advance();
			}
		} else {
			line = item.getLine();
			if (line < tokens.getLineCount()) {					
				// binarySearch gives the item's index when found, so advance() moves to the item
				// after it. When not found it gives a negative insertion value, which is clamped
				// to -1 so iteration starts at index 0 of that line.
				TokenItemList items = tokens.getLine2(line);
				index = Collections.binarySearch(items, item, COMPARATOR);
				if (index < -1) {
					index = -1;
				} else if (index >= 0 && items.get(index) != item) {
					// Items at one position, such as a zero length root and the first key after it:
					// the search may land on another of them, so the item itself is looked up among
					// them.
					int first = index;
					while (first > 0 && COMPARATOR.compare(items.get(first - 1), item) == 0) {
						first--;
					}
					for (int i = first; i < items.size() && COMPARATOR.compare(items.get(i), item) == 0; i++) {
						if (items.get(i) == item) {
							index = i;
							break;
						}
					}
				}
				advance();
			}
		}
	}

	@Override
	public boolean hasNext() {
		return !tokens.isSuspended() && line < tokens.getLineCount();
	}

	@Override
	public ITokenItem next() throws NoSuchElementException {
		if (hasNext()) {
			ITokenItem element = tokens.getLine2(line).get(index);
			advance();
			return element;
		} else {
			throw new NoSuchElementException("No more items");
		}
	}

	/**
	 * Advance current line and item index.
	 */
	private void advance() {
		index++;
		int lineCount = tokens.getLineCount();
		// Empty lines are skipped: whenever the index reaches the line size, move to index 0 of
		// the next line. The loop stops with line == lineCount, which makes hasNext() false.
		while (index == tokens.getLine2(line).size()) {
			if (++line >= lineCount) {
				break;
			}
			index = 0;
		}
	}

	/** 
	 * Unsupported.
	 */
	@Override
	@Deprecated
	public void remove() {
		throw new IllegalStateException("Remove not implemented.");
	}


	/**
	 * Compares collection items. First compares on the column basis,
	 * then if the comparison result is zero, compares the sort key
	 * and after that the count, the count result taking precedence when
	 * present. Note that this comparator does not cover the equals
	 * contract since it returns 0 for elements that are not actually equal.
	 */
	public static final class TokenItemComparator implements Comparator<ITokenItem> {

		@Override
		public final int compare(ITokenItem token1, ITokenItem token2) {
			// Equal columns are ordered by kind. Sortable items come before non-sortable ones and
			// are ordered by sort key. The Countable check runs afterwards and overwrites that
			// result whenever either token is Countable. Example: two items at column 4, both
			// sortable with keys 2 and 5, give -3. If only token1 is also Countable, the result is
			// -1.
			int result = token1.getColumn() - token2.getColumn();
			if (result == 0) {
				if (token1 instanceof SortableTokenItem) {
					if (token2 instanceof SortableTokenItem) {
						result = ((SortableTokenItem) token1).getSortKey() - ((SortableTokenItem) token2).getSortKey();
					} else {
						result = -1;
					}
				} else {
					if (token2 instanceof SortableTokenItem) {
						result = 1;
					}
				}
				if (token1 instanceof Countable) {
					if (token2 instanceof Countable) {
						result = ((Countable) token1).getCount() - ((Countable) token2).getCount();
					} else {
						result = -1;
					}
				} else {
					if (token2 instanceof Countable) {
						result = 1;
					}
				}
			}
			return result;
		}
	}

}
