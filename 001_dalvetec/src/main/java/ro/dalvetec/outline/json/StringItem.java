package ro.dalvetec.outline.json;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.CollectionTokenItem;

/**
 * String token. Inside a value container it ends that container instead of becoming its own
 * outline node.
 */
public class StringItem extends TokenItem implements JsonItem {
	private String text = "";
	private boolean inContainer;

	public StringItem(int l, String t, boolean inContainer) {
		super(l, t);
		unquote(t);
		this.inContainer = inContainer;
	}

	/**
	 * Unquote the given text and take the unquoted value.
	 * 
	 * If the value starts with a double or single quote, the first and the
	 * last characters are removed.
	 * 
	 * @param value the token text
	 */
	private void unquote(String value) {
		text = value;
		// A single character is kept as it is. Otherwise the last character is dropped without
		// checking it, so "ab" in quotes gives ab.
		if (text.length() > 1 && (text.startsWith("\"") || text.startsWith("'"))) {
			text = text.substring(1, text.length() - 1);
		}
	}

	@Override
	public int getType() {
		return JsonTokenFactory.TYPE_STRING;
	}
	
	@Override
	public void setValue(String value) {
		super.setValue(value);
		unquote(value);
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public boolean update(TokenContext context) {
		parentItem = context.getCurrent();
		
		// set current Item
		context.setPrevious(this);
		
		// Closing the container moves the context up, so the next token binds to the container's
		// parent.
		if(inContainer && parentItem instanceof ContainerItem
				&& parentItem.getType() == JsonTokenFactory.TYPE_VALUE){
			// the string closes the value container
			((CollectionTokenItem)parentItem).setEndItem(this);
			context.setCurrent(parentItem.getParent());
		}
		
		return true;
	}

	@Override
	public void moveContext(TokenContext context) {
		// set current Item
		context.setPrevious(this);
		
		// Outside a container, the context parent is left unchanged.
		if(!inContainer)
			return;
		
		ITokenItem item = context.getCurrent();
		// Walks up to the nearest value container and closes it. If there is none, the parent
		// stays as it is.
		while(item != null){
			if(item.getType() == JsonTokenFactory.TYPE_VALUE){
				parentItem = item;
				context.setCurrent(parentItem.getParent());
				break;
			}
			item = item.getParent();
		}
	}

	@Override
	public boolean canBeNode() {
		return !inContainer;
	}

	@Override
	public void unbind() {
		parentItem = null;
	}

	@Override
	public boolean isStart() {
		return !inContainer;
	}

	@Override
	public boolean isEnd() {
		return true;
	}

	@Override
	public TokenItem getMatchingTokenItem() {
		return null;
	}
}
