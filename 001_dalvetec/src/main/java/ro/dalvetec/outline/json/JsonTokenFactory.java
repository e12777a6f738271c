/*
 * Turns highlighter tokens into JSON outline items and tells the caller when more lines are
 * needed. parseLine switches on the token type: plain tokens become ContainerItem values and
 * string-like tokens become StringItem. Braces and brackets either retype the previous container,
 * create a new start item or create a closing BracketItem. Comments become CommentItem. Decisions
 * read the TokenContext's previous item, so tokens must arrive in document order.
 */
package ro.dalvetec.outline.json;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.OutlineParser;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Creates the outline token items for JSON and JSON5 content.
 */
public final class JsonTokenFactory implements OutlineParser {

	private static final Logger logger = LoggerFactory.getLogger(JsonTokenFactory.class.getName());
	public static final String OPEN_BRACE = "{";
	public static final String CLOSE_BRACE = "}";
	
	public static final String OPEN_BRACKET = "[";
	public static final String CLOSE_BRACKET = "]";
	
	public static final byte TYPE_OBJECT_START = 11;
	public static final byte TYPE_OBJECT_END = 12;
	
	public static final byte TYPE_ARRAY_START = 13;
	public static final byte TYPE_ARRAY_END = 14;
	
	public static final byte TYPE_VALUE = 15;
	public static final byte TYPE_STRING = 16;

	public static final byte TYPE_COMMENT = 17;
	
	private boolean json5 = false;
    
	@Override
	public void setText(String text) {
		// Only the exact text "JSON5" enables JSON5 handling; any other text turns it off.
		json5 = text.equals("JSON5");
	}
	
    @Override
    public boolean isStopType(byte type) {
        // Delegates with a null value; matchesType ignores the value, so stop types and matched
        // types are the same set.
        return matchesType(type, null);
    }

    @Override
    public boolean matchesType(byte type, String value) {
    	switch(type){
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    	case 8:
    	case 12:
    	case 13:
    	case 14:
    	case 15:
    	case 16:
    	case 17:
    	case 18:
    	case 19:
    	case 20:
    	case 22:
    	case 23:
    	case 24:
            return true;
        default:
            return false;
    	}
    }

	@Override
	public ITokenItem[] parseLine(byte type, String text, int line,
			int column, TokenContext context) {
		// Stays null, and null is returned, when the token is merged into an earlier item or its
		// type has no case.
		ITokenItem[] items = null;
		TokenItem item = null;
		if (logger.isDebugEnabled()) {
			logger.debug("createToken: " + type + " val: " + text + " line: "
					+ line + " col: " + column);
		}
		boolean tokenCreated = true;
		VirtualObjectItem virtualItem = null;
		switch (type) {
		case 2:
		case 3:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 19:
		case 20:
		case 22:
		case 24:
			item = new ContainerItem(column, text);
			break;
		case 4:
		case 5:
			// A string following one whose value ends with a backslash is appended to that item
			// after a newline and yields no new item.
			if(context != null && context.getPrevious() instanceof StringItem && 
					((StringItem)context.getPrevious()).getValue().endsWith("\\")){
				((StringItem)context.getPrevious()).setValue(((StringItem)context.getPrevious()).getValue() + "\n" + text);
				break;
			}
			// fall through to create a string item
		case 6:
		case 7:
		case 8:
			// create string item only if last context item is a value item
			if(context != null){
				// A comment in between is skipped by using its parent as the previous item.
				ITokenItem last = context.getPrevious();
				if(last instanceof CommentItem)
					last = last.getParent();
				
				if(last instanceof ContainerItem && last.getType() == TYPE_VALUE){
					((ContainerItem)last).setType(TYPE_VALUE);
					item = new StringItem(column, text, true);
				} else{
					item = new StringItem(column, text, false);
				}
			} else{
				item = new StringItem(column, text, false);
			}
			break;
		case 18:
			if(OPEN_BRACE.equals(text)){
				// In JSON5 mode, a brace with no previous item gets a virtual object item placed
				// before it.
				if(json5 && context != null && context.getPrevious() == null)
					virtualItem = new VirtualObjectItem(column);
				
				// don't create new ContainerItem for a JSON element like: 
				// item : [
				// {    <- add start type
				// }    <- change to object end type
				// ]
				if(context != null && context.getPrevious() instanceof ContainerItem &&
					( (context.getPrevious().getType() == TYPE_OBJECT_START) 
					|| !((ContainerItem) context.getPrevious()).isTypeSet())){
					// A previous container with no type yet, or already an object start, becomes
					// the object start instead of getting a new node; a brace at column 5 moves
					// its end column to 6.
					ContainerItem cbi = (ContainerItem)context.getPrevious();
					cbi.setType(TYPE_OBJECT_START);
					cbi.setEndLine(line);
					cbi.setEndColumn(column+text.length());
				} else{
					item = new ContainerItem(column, OPEN_BRACE);
					((ContainerItem)item).setType(TYPE_OBJECT_START);
				}
			} else if(CLOSE_BRACE.equals(text)){
				item = new ObjectEndItem(column);
			}
			break;
		case 23:
			if(OPEN_BRACKET.equals(text)){
				if(json5 && context != null && context.getPrevious() == null)
					virtualItem = new VirtualObjectItem(column);
				
				boolean createNewItem = true;
				// don't create a new ContainerItem when the current container
				// can take the array start type
				if(context != null && context.getPrevious() instanceof ContainerItem 
					&& (context.getPrevious().getType() == TYPE_ARRAY_START 
							&& !OPEN_BRACKET.equals(context.getPrevious().getValue()) 
						 ||!((ContainerItem) context.getPrevious()).isTypeSet())){
					
					// An unset container, or an array start whose text is not "[" itself, may take
					// the array type; a plain "[" item gets a new container.
					createNewItem = false;
					ContainerItem cbi = (ContainerItem)context.getPrevious();
					// a container whose text already ends with "[" gets a new item
					int endColumn = cbi.getEndColumn();
					int endLine = cbi.getEndLine();
					if(endLine != -1 && endColumn != -1){
						try {
							// Reads the one character before the stored end column on document
							// line endLine + 1; a "[" there forces a new item, and a bad location
							// leaves the merge in place.
							CharSequence lineText = context.getDocument().getLineText(endLine + 1).subSequence(endColumn-1, endColumn);
							if(OPEN_BRACKET.equals(lineText.toString()))
								createNewItem = true;
						} catch (BadLocationException e) {
							// do nothing
						}
					}
					
					if(!createNewItem){
						cbi.setType(TYPE_ARRAY_START);
						cbi.setEndLine(line);
						cbi.setEndColumn(column+text.length());
					}
				}
				if(createNewItem){
					item = new ContainerItem(column, OPEN_BRACKET);
					((ContainerItem)item).setType(TYPE_ARRAY_START);
				}
			} else if(CLOSE_BRACKET.equals(text)){
				item = new ArrayEndItem(column);
			}
			break;
		case 1:
			if(text.startsWith("//")){
				tokenCreated = true;
			} else if(text.startsWith("/*")){
				tokenCreated = true;
			} else{
				// Any other text is a continuation line: it is appended to a previous CommentItem
				// and produces no item.
				tokenCreated = false;
				// continuation line of a multi-line comment
				if(context != null && context.getPrevious() instanceof CommentItem){
					((CommentItem)context.getPrevious()).appendLine(text);
				}
			}
			
			if(tokenCreated){
				if(json5 && context != null && context.getPrevious() == null){
					virtualItem = new VirtualObjectItem(column);
				}
				item = new CommentItem(column, text);
			} 
			
			break;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Created tokenItem: " + item);
		}
		// When a virtual item exists, it comes first in the array, ahead of the token it was made
		// for.
		if(item != null){
			if(virtualItem != null)
				items = new ITokenItem[]{virtualItem, item};
			else
				items = new ITokenItem[]{item};
		}
		return items;
	}

	@Override
	public boolean applyMarker(TokenMarker tokenMarker, TokenContext context) {
		boolean nextLineNeeded = tokenMarker.isNextLineRequested();
		
		// an open container without a matching end item also needs the next line
		if((!nextLineNeeded) && (context.getPrevious() != null && context.getPrevious() instanceof ContainerItem)){
			// A previous container with no matching item is still open, so the next line is
			// requested even if the marker did not ask for it.
			nextLineNeeded = ((ContainerItem) context.getPrevious()).getMatchingTokenItem() == null;
		}
		return nextLineNeeded;
	}
}
