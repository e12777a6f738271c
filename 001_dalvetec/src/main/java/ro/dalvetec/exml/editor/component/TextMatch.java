/*
 * Holds a matched token and its offset, counted from the start of the attribute value.
 */
package ro.dalvetec.exml.editor.component;

public class TextMatch {
	public final String match;
	public int offset;
	public TextMatch(String match, int offset) {
		this.match = match;
		this.offset = offset;
	}
	
	@Override
	public String toString() {
		return getClass()
				.getName() + " - match: '" + match + "', offset: " + offset;
	}
}
