/*
 * Open container token holding a name, a type and an optional end position. The name is its text
 * with one pair of surrounding quotes removed. The type starts as a plain value and the factory
 * can retype it to object start or array start. endLine and endColumn use -1 for unset, and the
 * getters then fall back to the item's own line, and to its column plus length.
 */
package ro.dalvetec.outline.json;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.CollectionTokenItem;

public class ContainerItem extends CollectionTokenItem implements JsonItem{
    
	private byte type = JsonTokenFactory.TYPE_VALUE;
	private int endLine = -1;
	private int endColumn = -1;
	private boolean typeSet = false;
	private String tokenText = "";
	
	public ContainerItem(int line, String t) {
		super(line, t);
		tokenText = t;
		if(tokenText.length() > 1 && (tokenText.startsWith("\"") || tokenText.startsWith("'"))) {
			// "\"key\"" becomes "key"; the last character is dropped whether or not it is a quote,
			// and a one-character text stays as is.
			tokenText = tokenText.substring(1, tokenText.length()-1); // Unquote
		}
	}

	@Override
	public boolean isStart() {
		return true;
	}

	@Override
	public boolean isEnd() {
		return false;
	}

	@Override
	public String getName() {
		return tokenText;
	}
	
	@Override
	public int getType() {
		return type;
	}
	
	public void setType(byte type) {
		this.type = type;
		typeSet = true;
	}
	
	public int getEndLine(){
		return endLine != -1 ? endLine : getLine();
	}
	
	public int getEndColumn(){
		return endColumn != -1 ? endColumn : getColumn() + getLength();
	}
	
	public void setEndLine(int endLine){
		this.endLine = endLine;
	}
	
	public void setEndColumn(int endColumn){
		this.endColumn = endColumn;
	}

	@Override
	public String toString(){
		StringBuilder b = new StringBuilder(super.toString());
		b.append(" EndLine: ").append(endLine);
		b.append(" EndColumn: ").append(endColumn);
		b.append(" type: ").append(type);
		b.append(" isTypeSet: ").append(typeSet);
		return b.toString();
	}

	public boolean isTypeSet() {
		return typeSet;
	}
	
	@Override
	public boolean lightEquals(ITokenItem other){
		boolean e = super.lightEquals(other);
		if(e){
			// Besides the base comparison, also requires the same type and the same typeSet flag.
			e = other.getType() == type && ((ContainerItem)other).typeSet == typeSet;
		}
		
		return e;
	}
	
}
