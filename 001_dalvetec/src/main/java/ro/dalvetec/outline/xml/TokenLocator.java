package ro.dalvetec.outline.xml;

import org.xml.sax.Locator;

/**
 * XML token locator. Locates the parsed token.
 */
public class TokenLocator implements Locator {

	/** The systemId */
	private String systemId;
	
	/** The line number */
	private int lineNumber;
	
	/** The column number */
	private int columnNumber;
	
	/** The end line */
	private int endLine;
	
  /** The end column number */
  private int endColumn;
	
	/** The public id (always null) */
	@Override
	public String getPublicId() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getSystemId()
	 */
	@Override
	public String getSystemId() {
		return systemId;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getLineNumber()
	 */
	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getColumnNumber()
	 */
	@Override
	public int getColumnNumber() {
		return columnNumber;
	}
	
	/**
	 * Set the column number
	 *
	 * @param columnNumber the column number
	 */
	public void setColumn(int columnNumber) {
		// No range check is made; any value is kept as given, including -1.
		this.columnNumber= columnNumber;
	}
	
	/**
	 * @param line
	 */
	public void setLine(int line) {
		this.lineNumber = line;
	}
	
	/**
	 * @param systemId
	 */
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	
	/**
	 * Create a new instance of a token locator with the given line, column, public id, and system id
	 *
	 * @param line the line number
	 * @param column the column number
	 * @param publicId the public id
	 * @param systemId the system id
	 */
	public TokenLocator(int line, int column, String publicId, String systemId) {
		// The public id is not stored, and getPublicId always returns null.
		super();
		this.columnNumber = column;
		this.lineNumber = line;
		this.systemId = systemId;
	}
	
	/**
	 * Create a new instance of a token locator
	 */
	public TokenLocator() {
		// Line and column stay -1 until first set. End line and end column start at 0 in every
		// constructor and are set only by callers.
		this(-1, -1, null, null);
	}

  /**
   * Get the end line number
   * @return
   */
  public int getEndLine() {
    return endLine;
  }

  /**
   * Set the end line number
   * @param endLine
   */  
  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  /**
   * Get the end column 
   * @return
   */
  public int getEndColumn() {
    return endColumn;
  }

  /**
   * Set the end column number
   * @param endColumn
   */  
  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }

}
