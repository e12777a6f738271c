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
	 * @return The item the changed lines hang from (the current item), <code>null</code> if they
	 * are at the top.
	 */
	public ITokenItem getAnchorElement() {
		return current;
	}

	/**
	 * @param anchorElement The item the changed lines hang from: the items parsed next hang from
	 * it, so it is the current item.
	 */
	public void setAnchorElement(ITokenItem anchorElement) {
		this.current = anchorElement;
	}

	/**
	 * @return The last item before the changed lines (the previous item), <code>null</code> if
	 * there is none.
	 */
	public ITokenItem getLastValidElement() {
		return previous;
	}

	/**
	 * @param lastValidElement The last item before the changed lines: the item parsed next
	 * follows it, so it is the previous item.
	 */
	public void setLastValidElement(ITokenItem lastValidElement) {
		this.previous = lastValidElement;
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
