package ro.dalvetec.exml.serialize.state;

/**
 * Holds the element state.
 * 
 *
 */
public class ElementState {
	/**
	 * The content type.
	 */
	private final ContentType contentType;
	/**
	 * The space state.
	 */
	private final SpaceMode spaceState;

	/**
	 * The empty content state.
	 */
	private final Boolean emptyContent;
	
	/**
	 * Create a new state.
	 * 
	 * @param contentType The content type. 
	 * @param spaceState The space state.
	 */
	public ElementState(ContentType contentType, SpaceMode spaceState) {
	    // The empty-content state is left null, meaning no information.
	    this(contentType, spaceState, null);
	}

	/**
	 * Immutable holder. A null emptyContent means no information, while TRUE or FALSE is an answer
	 * from the schema.
	 */
	public ElementState(ContentType contentType, SpaceMode spaceState, Boolean emptyContent) {
		super();
		this.contentType = contentType;
		this.spaceState = spaceState;
		this.emptyContent = emptyContent;
	}

    /**
     * @return the content type
     */
    public ContentType getContentType() {
        return contentType;
    }

    /**
     * @return the space state
     */
    public SpaceMode getSpaceState() {
        return spaceState;
    }

    /**
     * @return the emptyContent
     */
    public Boolean getEmptyContent() {
        return emptyContent;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Content state " + contentType + " Space state " + spaceState + " has empty content " + emptyContent;
    }
}
