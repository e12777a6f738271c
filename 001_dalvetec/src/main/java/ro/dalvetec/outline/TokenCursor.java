package ro.dalvetec.outline;

import ro.dalvetec.document.LineDocumentBase;

/**
 * Provides current context for token related information.
 */
public class TokenCursor implements TokenContext {
	
	/** Current token. */
	protected ITokenItem current;
	/** Previous token. */
	protected ITokenItem previous;
	/** Token start. */
	protected int start = 0;
	/** Token end.*/
	protected int end = 0;
	/** Update flag.*/
	protected boolean updated = false;
	/** Parsed document */
	private LineDocumentBase document;
	/**
	 * The item the changed lines hang from: the closest open start before them.
	 */
	private ITokenItem anchorElement;
	/**
	 * The first item before the changed lines, still valid after the change.
	 */
	private ITokenItem lastValidElement;

	/**
	 * @return The item the changed lines hang from, <code>null</code> if they are at the top.
	 */
	public ITokenItem getAnchorElement() {
		return anchorElement;
	}

	/**
	 * @param anchorElement The item the changed lines hang from.
	 */
	public void setAnchorElement(ITokenItem anchorElement) {
		this.anchorElement = anchorElement;
	}

	/**
	 * @return The first item before the changed lines, <code>null</code> if there is none.
	 */
	public ITokenItem getLastValidElement() {
		return lastValidElement;
	}

	/**
	 * @param lastValidElement The first item before the changed lines.
	 */
	public void setLastValidElement(ITokenItem lastValidElement) {
		this.lastValidElement = lastValidElement;
	}
	
	/**
	 * Update current "Update" flag.
	 * @param isUpdate Flag.
	 */
	public void setUpdated(boolean isUpdate) {
		// Only stored here; isUpdated() and toString() are its readers in this class.
		this.updated = isUpdate;
	}

	/**
	 * Retrieve update indicator.
	 * @return <code>true</code> if update requested.
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	@Override
	public ITokenItem getCurrent() {
		return current;
	}
	
	@Override
	public ITokenItem getPrevious() {
		return previous;
	}

	@Override
	public void setCurrent(ITokenItem item) {
		this.current = item;
	}

	@Override
	public void setPrevious(ITokenItem item) {
		this.previous = item;
	}

	/**
	 * start and end both default to 0 and are set independently; nothing here keeps start <= end.
	 */
	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}
	
	public void incrementEnd() {
		end++;
	}

	/**
	 * The document stays null until this is called.
	 */
	public void setDocument(LineDocumentBase document) {
		this.document = document;
	}

	@Override
	public LineDocumentBase getDocument() {
		return document;
	}

	@Override
	public String toString() {
		// The text spans several lines and ends with a line break.
		final StringBuilder buffer = new StringBuilder("[Start: ").append(start);
		buffer.append(", End: ").append(end);
		buffer.append(", Update: ").append(updated).append('\n');
		buffer.append("Previous item: ").append(previous).append('\n');
		buffer.append("Current item: ").append(current).append('\n');
		return buffer.toString();
	}
}
