package ro.dalvetec.outline.json;

import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;

/**
 * Comment token; its outline name is the text without delimiters.
 */
public class CommentItem extends TokenItem implements JsonItem {
	
	private String commentText = "";
	
	public CommentItem(int line, String value) {
		super(line, value);
		parseComment(value);
	}
	
	/**
	 * Take the comment text without the comment delimiters.
	 * 
	 * @param value the comment token text
	 */
	private void parseComment(String value) {
		commentText = "";
		if(value.length() > 1){
			if(value.startsWith("//")){
				commentText = value.substring(2).trim();
			} else if(value.startsWith("/*")){
				commentText = value.substring(2).trim();
				if(commentText.endsWith("*/")){
					commentText = commentText.substring(0, commentText.length()-2).trim();
				}
			}
		}
	}
	
	@Override
	public void setValue(String value) {
		super.setValue(value);
		parseComment(value);
	}

	@Override
	public int getType() {
		return JsonTokenFactory.TYPE_COMMENT;
	}

	@Override
	public String getName() {
		return commentText;
	}

	@Override
	public boolean update(TokenContext context) {
		parentItem = context.getCurrent();
		
		// set current Item
		context.setPrevious(this);
		
		return true;
	}

	@Override
	public void moveContext(TokenContext context) {
		// set current Item
		context.setPrevious(this);
	}

	@Override
	public boolean canBeNode() {
		return true;
	}

	@Override
	public void unbind() {
		parentItem = null;
	}

	@Override
	public boolean isStart() {
		return true;
	}

	@Override
	public boolean isEnd() {
		return true;
	}

	@Override
	public TokenItem getMatchingTokenItem() {
		return null;
	}
	
	public boolean isLineComment(){
		// Also true for a block comment once its closing delimiter has been appended.
		return getValue().startsWith("//") || getValue().endsWith("*/");
	}

	/**
	 * Add the text at the end of current comment content (on new line)
	 * 
	 * @param text the text to append
	 */
	public void appendLine(String text) {
		// setValue parses again, so the name follows the whole joined text.
		setValue(getValue() + "\n" + text);
	}
}
