package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenContext;

/**
 * Abstract XML specific TokenItem class
 */
public abstract class XmlTokenItemBase  extends AbstractTokenItem{
	/**
	 * Default Constructor
	 * @param type Any of the possible token types
	 * @param name The name associated with the type
	 */
	public XmlTokenItemBase(int type, String name) {
		// Adds nothing to AbstractTokenItem; type and name pass through unchanged.
		super(type, name);
	}

	/**
	 * A start tag opens an element: it hangs from the element open before it and becomes the one
	 * the following items hang from, until its end tag.
	 *
	 * @return <code>true</code> if it now hangs from another element than before.
	 */
	@Override
	public boolean update(TokenContext context) {
		ITokenItem oldParent = parentItem;
		parentItem = context.getCurrent();
		context.setCurrent(this);
		context.setPrevious(this);
		return oldParent != parentItem;
	}

	/**
	 * The start tag is unchanged: the following items hang from it again.
	 */
	@Override
	public void moveContext(TokenContext context) {
		context.setCurrent(this);
		context.setPrevious(this);
	}

	/**
	 * Removed from the document: it leaves its parent, and its end tag is matched again by the
	 * update that follows.
	 */
	@Override
	public void unbind() {
		parentItem = null;
		endItem = null;
	}
}
