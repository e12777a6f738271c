package ro.dalvetec.contentcompletion.xpath;

/**
 * Source range whose line, column, offset and length can be overridden.
 */
public class TextSpan extends SourceRange {

	/**
	 * Line location.
	 */
	private int line = -1;

	/**
	 * Column location.
	 */
	private int column = -1;

	/**
	 * Text length.
	 */
	private int length = -1;
	
	/**
	 * Text offset.
	 */
	private int offset = -1;	
	
	/**
	 * Constructor.
	 * 
	 * @param type The range type.
	 * @param name The name.
	 * @param systemId The system ID.
	 */
	public TextSpan(int type, String name, String systemId) {
		// Every override starts at -1, meaning "not set", so the getters fall back to the range's
		// own values.
		super(type, name, systemId);
	}

	/**
	 * Set the line.
	 * 
	 * @param line The line value.
	 */
	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * Set the column.
	 * 
	 * @param column The colmun value.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Set the offset.
	 * 
	 * @param offset The offset value.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Set the length.
	 * 
	 * @param length The length.
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * Get the original length if it was set.<br />
	 * Otherwise the standard length is returned.
	 * 
	 * @return The length.
	 */
	public int getEffectiveLength() {
		int len = length;
		// -1 is the only sentinel. Setting -1 explicitly restores the fallback, and any other
		// negative value is returned as it stands.
		if (len == -1) {
			len = getLength();
		}
		return len;
	}
	
	/**
	 * Get the original line if it was set.<br />
	 * Otherwise the standard line is returned.
	 * 
	 * @return The line.
	 */
	public int getEffectiveLine() {
		int el = line;
		if (el == -1) {
			el = getLine();
		}
		return el;
	}

	/**
	 * Get the original column if it was set.<br />
	 * Otherwise the standard column is returned.
	 * 
	 * @return The column.
	 */
	public int getEffectiveColumn() {
		int ec = column;
		if (ec == -1) {
			ec = getColumn();
		}
		return ec;
	}
	
	/**
	 * Get the effective offset.
	 * 
	 * @return The effective offset.
	 */
	public int getEffectiveOffset() {
		int eo = offset;
		if (eo == -1) {
			eo = getOffset();
		}
		return eo;
	}
	
	@Override
	public boolean containsOffset(int offset) {
		// Use original length.
		int len = getEffectiveLength();
		int off = getEffectiveOffset();
		// The end is inclusive: a span at offset 10 with length 5 contains offsets 10 through 15.
		// Both values are the overridden ones when set.
		if (off <= offset
				&& offset <= off + len) {
			return true;
		}
		return false;
	}
}
