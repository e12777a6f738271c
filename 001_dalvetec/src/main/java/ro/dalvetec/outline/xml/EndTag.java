/*
 * The closing tag token: update binds it as the end item of the nearest open element with the same
 * name, compared ignoring case, and moves the context to that element's parent. moveContext walks
 * the context the same way but sets no end items.
 */
package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.CollectionTokenItem;

/**
 * End Tag.
 *  
 *
 */
public class EndTag extends ElementTokenItem {

	/**
	 * Create a new End Tag token item.
	 * 
	 * @param col column
	 * @param txt text
	 */
	public EndTag(int col, String txt) {
		super(col, txt);
	}

	/**
	 * @see ro.dalvetec.outline.TokenItem#update(ro.dalvetec.outline.TokenContext)
	 */
	@Override
	public boolean update(TokenContext context) {
		ITokenItem last = context.getCurrent();
		ITokenItem tmp = last;
		ITokenItem endParent = getParent();
		String name = getName();
		// The old binding is dropped before searching, so the former element does not keep this
		// tag as its end item.
		unbind();
		while (tmp != null) {
		  if (!tmp.getName().equalsIgnoreCase(name)) {
		    tmp = tmp.getParent();
		  } else {
		    parentItem = tmp;
		    ((CollectionTokenItem)parentItem).setEndItem(this);
        // Detach the end items of the elements left open below the matching one
        while (last != tmp) {
          ITokenItem child = ((CollectionTokenItem) last).getEndItem();
          if (child != null) {
            child.setParent(null);
            ((CollectionTokenItem)last).setEndItem(null);
          }
          
          last = last.getParent();
        }
        
        
        // The matched element is now closed, so its parent becomes the open element for the tokens
        // that follow.
        context.setCurrent(parentItem.getParent());
        break;
		  }
		}
		
		context.setPrevious(this);
		
		// The result is true when the tag had no element before, when it is now bound to a
		// different one, or when its element lies at or after the context's start line.
		return endParent == null || endParent != parentItem || 
		  context.getStart() <= endParent.getLine();
	}

	/**
	 * @see ro.dalvetec.outline.TokenItem#moveContext(ro.dalvetec.outline.TokenContext)
	 */
	@Override
	public void moveContext(TokenContext context) {
		// This uses the same upward name search as update but leaves every end item untouched.
		ITokenItem tmp = context.getCurrent();
		String name = getName();
		while (tmp != null) {
      if (tmp.getName().equalsIgnoreCase(name)) {
        parentItem = tmp;
        context.setCurrent(parentItem.getParent());
        break;
      } else {
        tmp = tmp.getParent();
      }
		}
		
		context.setPrevious(this);
	}
	
	/**
	 * get Type.
	 * @return Type.
	 */
	@Override
	public int getType() {
	  return XmlTokenMaker.END_ELEMENT;
	}

}
