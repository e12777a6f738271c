package ro.dalvetec.outline;

import java.util.LinkedList;

import ro.dalvetec.options.SerializableList;

/**
 * Build TokenIndexPath from the specified TokenItem and 
 * resolve TokenItem from the specified TokenIndexPath.
 */
public class TokenIndexPathBuilder {

	/**
	 * Build the TokenIndexPath for the specified TokenItem.
	 * @param outline Token outline tree.
	 * @param item The token item for which to build the index path.
	 * @return The index path for the given token item.
	 */
	public static TokenIndexPath buildPath(DocumentTokenOutline outline, ITokenItem item) {
		TokenIndexPath path = new TokenIndexPath();
		LinkedList<PathItem> items = new LinkedList<PathItem>();
		
		// Walks from the item up to the root, prepending each step so the path runs root first.
		while (item != null) {
			PathItem pathItem = buildPathItem(outline, item);
			if (pathItem != null) {
				items.addFirst(pathItem);
			}
			// An item with no path item is left out, but the walk still continues to its parent.
			item = item.getParent();
		}
		
		for (PathItem pathItem : items) {
			path.addPathItem(pathItem);
		}
		
		return path;
	}
	
	/**
	 * Build the PathItem for the specified TokenItem.
	 * @param outline Token outline tree.
	 * @param item The token item for which to build a PathItem.
	 * @return The new PathItem for the given token item.
	 */
	private static PathItem buildPathItem(DocumentTokenOutline outline, ITokenItem item) {
		String name = item.getName();
		ITokenItem parent = item.getParent();
		
		if (parent != null) {
			// A sibling count of 0 leaves the item out of the path.
			int level = outline.countSiblings(parent, item, true, false);
			if (level > 0) {
				return new PathItem(name, level);
			}
		} else {
			// A parentless item always gets index 1.
			return new PathItem(name, 1);
		}
		return null;
	}
	
	/**
	 * Build the TokenItem for the specified TokenIndexPath.
	 * @param liveTreeModel The live tree model.
	 * @param path The token item path.
	 * @param strict <code>false</code> if the path could not be resolved 
	 * completly return the TokenItem till that level is reached.
	 * @return The new TokenItem for the given TokenIndexPath.
	 */
	public static TokenLookupResult resolvePath(LiveTreeModel liveTreeModel,
			TokenIndexPath path, boolean strict) {
		ITokenItem parent = null;
		ITokenItem nextItem = null;
		
		boolean exact = true;
		if (liveTreeModel != null) {
			SerializableList pathItems = path.getPathItems();
			for (int i = 0, len = pathItems.size(); i < len; i++) {
				PathItem pathItem = (PathItem) pathItems.get(i);
				// The first path item is looked up with a null parent.
				nextItem = liveTreeModel.getNamedChild(parent, pathItem.getIndex(), pathItem.getName());
				if (nextItem != null) {
					parent = nextItem;
				} else {
					// At the first unresolved step, strict mode gives null. Otherwise the deepest
					// resolved item is kept, marked as not exact.
					exact = false;
					if (strict) {
						parent = null;
					}
					break;
				}
			}
		}
		
		// Null also for a null model, an empty path, or a first step that fails.
		return parent != null ? new TokenLookupResult(parent, exact) : null;
	}

	/**
	 * Result for token path lookup in {@link TokenIndexPathBuilder#resolvePath(LiveTreeModel, TokenIndexPath, boolean)}.
	 */
	public static class TokenLookupResult {

		/** Current token found. */
		public final ITokenItem item;

		/** Flag indicating if found element was exact or partial. */
		public final boolean exact;

		/**
		 * Constructor
		 * @param item Current token found.
		 * @param exact Flag indicating if found element was exact or partial.
		 */
		public TokenLookupResult(ITokenItem item, boolean exact) {
			this.item = item;
			this.exact = exact;
		}
	}
}
