package ro.dalvetec.outline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * children stays null until setPattern first runs; the flat filtering branches below read it.
 */
public abstract class AbstractOutlineModel<N> extends FilterableTreeModel<N> {

	/** Flat model indicator, 
	 * <code>true</code> for flat, <code>false</code> otherwise. */
	protected boolean flat;
	
	/** Current found children. */
	protected List<N> children;
	
	/**
	 * Base constructor.
	 * @param model Underlying model.
	 */
	public AbstractOutlineModel(TreeModel model, NodeFilter<N> acceptor,
	    boolean flat) {
		super(model, acceptor);
		this.flat = flat;
	}

  @Override
  public Object getRoot() {
  	Object myRoot;
  	// In flat filtering, rootItem is the root. Its children are the matches, or a single
  	// placeholder or noMatchItem when there are none to show.
  	if (isFiltering() && flat) {
  		myRoot = rootItem;
  	} else {
  		myRoot = super.getRoot();
  	}
  	return myRoot;
  }

  @Override
  public Object getChild(Object parent, int index) {
  	Object child;
  	if (isFiltering() && flat) {
  		if (parent == rootItem) {
  			if (showingPlaceholder) {
  				child = placeholder;
  			} else {
  				// With no matches the index is ignored and noMatchItem is the only child.
  				child = children.size() > 0 ? children.get(index) : noMatchItem;
  			}
  		} else {
  			child = null;
  		}
  	} else {
  		child = super.getChild(parent, index);
  	}
  	return child;
  }

  @Override
  public List<N> getChildList(N parent) {
  	List<N> childList = new ArrayList<N>();
  	if (isFiltering() && flat) {
  		if (parent == rootItem) {
  			if (showingPlaceholder) {
  				childList.add(placeholder);
  			} else if (children.size() > 0) {
  				childList.addAll(children);
  			} else {
  				childList.add(noMatchItem);
  			}
  		}
  	} else {
  		childList = super.getChildList(parent);
  	}
  	return childList;
  }

  @Override
  public int getChildCount(Object parent) {
  	int count;
  	if (isFiltering() && flat) {
  		if (parent == rootItem) {
  			if (showingPlaceholder) {
  				count = 1;
  			} else {
  				int elements = children.size();
  				// Never 0 at the root: an empty match list still shows noMatchItem, which keeps
  				// this consistent with getChild.
  				count = elements > 0 ? elements : 1;
  			}
  		} else {
  			count = 0;
  		}
  	} else {
  		count = super.getChildCount(parent);
  	}
  	return count;
  }

  @Override
  public boolean isLeaf(Object node) {
  	boolean leaf;
  	if (isFiltering() && flat) {
  		// Every node except rootItem is a leaf in flat filtering.
  		leaf = rootItem != node;
  	} else {
  		leaf = super.isLeaf(node);
  	}
  	return leaf;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
  	int index;
  	if (isFiltering() && flat) {
  		if (parent == rootItem) {
  			if (children.size() > 0 && !showingPlaceholder) {
  				index = children.indexOf(child);
  			} else {
  				// The placeholder and noMatchItem are both reported at index 0.
  				index = (child == noMatchItem || child == placeholder) ? 0 : -1;
  			}
  		} else {
  			index = -1;
  		}
  	} else {
  		index = super.getIndexOfChild(parent, child);
  	}
  	return index;
  }

	/**
	 * Set the flat mode used for filtering and placing matches.
	 * During the initial setup of this model it is recommended to call
	 * this method prior to call {@link #setPattern(String)} with the
	 * pattern information.
	 * @param flat <code>true</code> to yield a flat structure (all matched
	 * items are rendered as top level).
	 */
	public void setFlat(boolean flat) {
		this.flat = flat;
		// Rebuild the model on flat state change if filtering.
		if (isFiltering()) {
			// Matches are dropped before the tree event and the rebuild, so no matches from the
			// previous mode remain.
			clearMatches();
			this.fireTreeChanged();
			// Rebuild model using current filter.
			rebuild(true);
		}
	}

	@Override
	public boolean isAcceptable(N node) {
		// Flat mode rejects every node here, whatever the filter says.
		if (flat) {
			return false;
		}
	  return super.isAcceptable(node);
	}

	/**
	 * Get the matched children when filtering.
	 * @return The matched children, or <code>null</code> when not filtering
	 * or when the placeholder is shown.
	 */
	public List<N> getChildrenList() {
		return isFiltering() && !showingPlaceholder ? children : null;
	}

	@Override
	public void setPattern(String matchPattern) {
		// Each new pattern starts with an empty match list.
		children = new ArrayList<N>();
	  super.setPattern(matchPattern);
	}

	@Override
	protected FilterMatch matchItem(N item) {
		FilterMatch matched = super.matchItem(item);
		if (matched != null) {
			// Every match is appended in the order it is found.
			children.add(item);
		}
		return matched;
	}
	
	@Override
	protected FilterMatch refreshChildren(N item) {
		// Before re-matching, children inside the item's range, and detached non-root children,
		// are dropped. Those after the item's matching token are set aside and appended after the
		// base refresh, so new matches come before them.
		List<N> relocated = new ArrayList<N>();
		boolean removed = false;
		for (Iterator<N> chIt = children.iterator(); chIt.hasNext();) {
			N filtered = chIt.next();
			if (isWithinRange(item, filtered)
			    || (getParentItem(filtered) == null && model.getRoot() != filtered)) {
				chIt.remove();
				removed = true;
			} else if (isAfterMatch(filtered, item)) {
				relocated.add(filtered);
				chIt.remove();
			} 
		}
		int currentSize = children.size();
		FilterMatch result = super.refreshChildren(item);
		// Remember if have touched the structure.
		boolean changedTree = (removed 
				|| children.size() > currentSize); 
		children.addAll(relocated);
		// Adjust filtered state (also in order to trigger full refresh!)
		if (flat && changedTree) {
			result = new FilterMatch(rootItem, false);
		}
		return result;
	}
	
	/**
	 * Get the children items of the given item.
	 * @param item The parent item.
	 * @return The children items.
	 */
	public abstract N[] getItemChildren(N item);
}
