package ro.dalvetec.document;

/**
 * Listens to document composite events.
 *
 */
public interface DocumentEventListener {
	/**
	 * The document text was changed.
	 * @param offset
	 * @param oldBounds
	 * @param startOffset
	 * @param newBounds
	 */
	public void onTextChanged( int offset, int[] oldBounds, int startOffset, int[] newBounds);

	/**
	 * Callback called when a region is updated.
	 * @param start start offset.
	 * @param end end offset.
	 */
	public void onRegionChanged(int start, int end);

	/**
	 * Clears the listener.
	 */
	public void onClear();

	/**
	 * 
	 * @return the state
	 */
	public PositionState getState();
	
	/**
	 * Flush all the buffered data if any.
	 */
	public void onFlush();
	
	/**
	 * Enable/disable the document event listener.
	 * @param value
	 */
	public void setEnabled(boolean value);
}
