package ro.dalvetec.outline;

import java.util.List;

import ro.dalvetec.outline.xml.XmlTokenMaker;

/**
 * <p>
 * Filterable outline model using a <code>LiveTreeModel</code> to provide
 * model nodes.
 * </p>
 * 
 * <p>
 * If the model is filtering it takes account of {@link #setFlat(boolean)}
 * settings to determine the root of the filtered model. If flat mode is on then
 * <code>rootItem</code> is returned, when not in flat mode
 * <code>super.getRoot()</code> is returned.
 * </p>
 */

public class OutlineTreeModel extends AbstractOutlineModel<ITokenItem> {

	/**
	 * Base constructor.
	 * @param model Underlying model.
	 */
	public OutlineTreeModel(LiveTreeModel model, NodeFilter<ITokenItem> acceptor,
	    boolean flat) {
		super(model, acceptor, flat);
	}

	@Override
	protected TokenItem createTokenItem(String matchPattern) {
		// Placeholder item whose value is the pattern text itself.
		LeafTokenItem emptyItem = new LeafTokenItem();
		emptyItem.setValue(matchPattern);
		return emptyItem;
	}

	@Override
  protected FilterMatch findNearest(ITokenItem item, boolean remember) {
	  // Search for matching elements from the current position to the one having a
	  // matching token.
	  int line1 = item.getLine();
	  int column1 = item.getColumn();
	  ITokenItem matchingItem = item.getMatchingTokenItem();
	  // With no matching token the range has no end, so the scan runs through the last line.
	  int line2 = Integer.MAX_VALUE;
	  int column2 = Integer.MAX_VALUE;
	  if (matchingItem != null) {
	  	line2 = matchingItem.getLine();
	  	column2 = matchingItem.getColumn();
	  }
  	
	  FilterMatch candidate = null;
	  // Items with a negative line are not placed in the document and yield no match.
	  if (line1 >= 0) {
	  	TokenItemIterator tokenIt = new TokenItemIterator(
	  			(DocumentTokenOutline) model, line1);
	  	boolean exactMatch;
	  	boolean keepSearching = true;
	  	while (keepSearching && tokenIt.hasNext()) {
				// Checked on every step so that a cancelled search returns null, not a partial
				// candidate.
				if(cancelled){
          return null;
        }
	  		// Retrieve the candidate
	  		ITokenItem candidateItem = tokenIt.next();
	  		// Compute coordinates
	  		int line = candidateItem.getLine();
	  		int column = candidateItem.getColumn();
	  		// Test if is exact match
	  		if (line1 == line2) {
	  			// A single-line range matches columns column1..column2 inclusive. A multi-line
	  			// range matches the start line from column1 on, every line strictly between, and
	  			// the end line up to column2. Example: an item at 3:4 matched at 5:2 accepts 3:7
	  			// and 4:0, but not 5:3.
	  			exactMatch = (line == line1 && column >= column1 && column <= column2);
	  		} else {
	  			exactMatch = (line == line1 && column >= column1
	  			    || line > line1 && line < line2
	  	    	|| (line == line2 && column <= column2)); 
	  		}
	  		// Test if the item should be match or not.
	  		if (exactMatch) {
	  			// Adopt match
	  			FilterMatch match = toMatch(candidateItem, remember);
	  			// Only the first exact match is returned, though toMatch still runs for each later
	  			// one.
	  			if (candidate == null) {
	  				candidate = match;
	  			}
	  		}
	  		// Test if should search further.
	  		keepSearching = (line != line2 || column <= column2) && line <= line2;
	  	}
	  }
	  return candidate;
  }

	@Override
  protected boolean isBeforeCandidate(ITokenItem candidate, FilterMatch cumulativeCandidate) {
		// Test that current candidate is before the found element.
		int c1line = candidate.getLine();
	  int c2line = cumulativeCandidate.item.getLine();
	  // A candidate at the same line and column counts as before.
	  return c1line < c2line || c1line == c2line 
	  		&& candidate.getColumn() <= cumulativeCandidate.item.getColumn();
  }

	@Override
  protected boolean isAfterMatch(ITokenItem candidate, ITokenItem item) {
	 // Check if candidate is after current node
		ITokenItem matchingItem = item.getMatchingTokenItem();
	  // Without a matching token nothing counts as after the item.
	  return  matchingItem != null   
	  		  && (matchingItem.getLine() < candidate.getLine()
	  	  			|| matchingItem.getLine() == candidate.getLine() 
	  	  			&& matchingItem.getColumn() < candidate.getColumn());
  }

	@Override
  protected ITokenItem getParentItem(ITokenItem item) {
	  return item.getParent();
  }

	@Override
  protected List<ITokenItem> getChildItems(ITokenItem item) {
	  return ((LiveTreeModel) model).getChildren(item);
  }

  @Override
  public ITokenItem[] getChildren(ITokenItem node) {
  	ITokenItem[] result = null;
  	if (isFiltering()) {
  		ITokenItem matchNode = node;
  		boolean matched = false;
  		if (!showingPlaceholder && filter != null) {
  			FilterMatch match = findMatch(node, filter);
  			if (match != null) {
  				match = resolveMatch(node, match);
    			if (match != null) {
  					matchNode = match.isExact() ? match.getItem() : node;
	    			matched = true;
    			}
  			}
  		}
  		
  		if (flat) {
  			// Flat mode always lists rootItem; the match node is added only when it is among the
  			// found children and no placeholder is shown.
  			if (showingPlaceholder || children.indexOf(matchNode) == -1) {
  				result = new ITokenItem[] { rootItem };
  			} else {
  				result = new ITokenItem[] { rootItem, matchNode };
  			}
  		} else if (matched) {
  			ITokenItem[] unfiltered = ((LiveTreeModel) model).getChildArray(node);
  			result = unfiltered;
  		}
  	} else {
  		result = ((LiveTreeModel) model).getChildArray(node);
		}
  	return result;
  }

	/**
	 * <p>
	 * Test if two tokens are within the same range.
	 * </p>
	 * 
	 * @param token1
	 *          Base token.
	 * @param token2
	 *          Token in range.
	 * @return <code>true</code> if token2 lies within the range of token1.
	 */
	@Override
	protected boolean isWithinRange(ITokenItem token1, ITokenItem token2) {

			// Get base token properties
			int line1 = token1.getLine();
			int col1 = token1.getColumn();
			ITokenItem mToken1 = token1.getMatchingTokenItem();
			// Get token in range
			int line2 = token2.getLine();
			int col2 = token2.getColumn();
			// Validate range
			int mind1 = mToken1 != null ? mToken1.getLine() : -1;
			int mcol1 = mToken1 != null ? mToken1.getColumn() : -1;
			// For empty element tags the range ends with the token itself
			if (token1.getType() == XmlTokenMaker.EMPTY_TAG_TOKEN) {
			  // Example: an empty element tag at 2:3 with length 5 covers up to column 8 on line 2.
			  mcol1 = token1.getColumn() + token1.getLength();
			  mind1 = line1;
			}
			// Check range for beginning of the element
			return ((line1 < line2) || (line1 == line2 && col1 <= col2))
					// Check range for end of the element
					&& (((mind1 == -1) || (mind1 > line2))
							|| (mind1 == line2 && mcol1 >= col2));
	}

	/**
	 * Get the children items of the given parent item.
	 * @param parent The parent item to get his children.
	 * @return The children items of the given parent item.
	 */
	@Override
	public ITokenItem[] getItemChildren(ITokenItem parent) {
		return ((LiveTreeModel) model).getChildArray(parent);
	}

	/**
	 * @param node A node.
	 * @return The nodes from the root of the outline to it.
	 */
	public ITokenItem[] getPathToRoot(ITokenItem node) {
		return ((LiveTreeModel) model).getPath(node);
	}
}
