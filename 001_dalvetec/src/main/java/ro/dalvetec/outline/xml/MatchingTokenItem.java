package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.TokenContext;

/**
 * Base class for elements that always update their matching element first.
 * 
 *
 */
public abstract class MatchingTokenItem extends ElementTokenItem {

	public MatchingTokenItem(int type, String name) {
		super(type, name);
	}
	
	/**
	 * Returns the element type that this one should always update first
	 */
	public abstract int getBoundType();
	
	@Override
	public boolean update(TokenContext context) {
		// A match from an earlier update is dropped first, so a failed match leaves this item
		// unbound.
		unbind();
		if (context.getCurrent() != null) {
			// Binds only when this item directly follows the open item and that item has the bound
			// type. The open item's parent then becomes the open item.
			if (context.getPrevious() == context.getCurrent()) {
				if (context.getPrevious().getType() == getBoundType()) {
					/*Complete bracketing match*/
					parentItem = context.getCurrent();
					((XmlTokenItemBase) parentItem).setMatchingItem(this);
					context.setCurrent(parentItem.getParent());
				}
			}
		}
		// The previous item is moved on, and true is returned whether or not a match was made.
		context.setPrevious(this);
		return true;
	}
	
	@Override
	public void moveContext(TokenContext context) {
		// Replays the context change of update; an unbound item leaves no open item.
		context.setCurrent(parentItem != null ? parentItem.getParent(): null);
		context.setPrevious(this);
	}
}
