/*
 * Shared logic for the closing tokens "]" and "}", which attach themselves to the nearest matching
 * open container. update walks up from the context's current item through its parents until
 * isMatchingPair accepts one. It then links the two items both ways, drops the end items of the
 * containers it passed, and moves the context to the opener's parent. moveContext does the same
 * walk without changing any links.
 */
package ro.dalvetec.outline.json;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.CollectionTokenItem;

public abstract class BracketItem extends TokenItem implements JsonItem  {
	public BracketItem(int l, String t) {
		super(l, t);
	}
	@Override
	public void unbind() {
		// Detaches only when the parent still names this item as its end; a parent whose end is
		// another item keeps that link.
		ContainerItem start = (ContainerItem)parentItem;
		if(start != null){
			ITokenItem item = start.getEndItem();
			if(item == this){
				start.setEndItem(null);
				parentItem = null;
			}
		}
	}
	@Override
	public boolean isStart() {
		return false;
	}
	@Override
	public boolean isEnd() {
		return true;
	}
	@Override
	public boolean canBeNode() {
		return false;
	}
	@Override
	public ITokenItem getMatchingTokenItem() {
		return getParent();
	}
	
	/**
	 * Check if the first item is the corresponding open to the second close
	 * 
	 * @param item the open item
	 * @param close the close item
	 * @return true if the items form an object or an array pair
	 */
	private boolean isMatchingPair(JsonItem item, JsonItem close){
		return (item.getType() == JsonTokenFactory.TYPE_OBJECT_START
				&& close.getType() == JsonTokenFactory.TYPE_OBJECT_END
				&& (close.getParent() == null || item.getValue().equals(close.getParent().getValue())) 
			|| item.getType() == JsonTokenFactory.TYPE_ARRAY_START 
				&& close.getType() == JsonTokenFactory.TYPE_ARRAY_END
				&& (close.getParent() == null || item.getValue().equals(close.getParent().getValue())));
	}

	@Override
	public boolean update(TokenContext context) {
		ITokenItem item = context.getCurrent();
		ITokenItem oldParent = getParent();
		ITokenItem last = item;
		
		// unbind
		unbind();
		
		while(item != null){
			if(isMatchingPair((JsonItem)item, this)){
				parentItem = item;
				((CollectionTokenItem)parentItem).setEndItem(this);
				// close strings and comments
				while(last != item){
					// Every item between the start point and the match is cast to
					// CollectionTokenItem; their end items are released because they were left
					// open inside the container being closed.
					ITokenItem close = ((CollectionTokenItem)last).getEndItem();
					if(close != null){
						close.setParent(null);
						((CollectionTokenItem) last).setEndItem(null);
					}
					last = last.getParent();
				}

				// Tokens after the close attach to the opener's parent, outside the closed
				// container.
				context.setCurrent(parentItem.getParent());
				break;
			}
			item = item.getParent();
		}

		// set current item
		context.setPrevious(this);
	
		// Returns true when the link changed; with the same parent, it returns true only while the
		// context start is at or before that parent's line.
		if(oldParent == null || oldParent != parentItem){
			return true;
		} else{
			int lastLine = oldParent.getLine();
			int currentLine = context.getStart();
			return currentLine <= lastLine;
		}
	}

	@Override
	public void moveContext(TokenContext context) {
		ITokenItem item = context.getCurrent();
		while(item != null){
			if(isMatchingPair((JsonItem)item, this)){
				parentItem = item;
				context.setCurrent(parentItem.getParent());
				break;
			}
			item = item.getParent();
		}
		// set current Item
		context.setPrevious(this);
	}
}
