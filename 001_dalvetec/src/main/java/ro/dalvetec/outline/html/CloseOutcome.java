package ro.dalvetec.outline.html;

/**
 * Tells whether a parent must be logically closed and whether the search should continue.
 */
public class CloseOutcome {

  /**
   * Both flags are set only in the private constructor, and the factories return one of four
   * shared instances, so outcomes may be compared by identity.
   */
  private boolean mustClose = false;
  
  private boolean continuing = false;
  
	// A static instance for every outcome.
	private static final CloseOutcome CONTINUE_NO_CLOSE = new CloseOutcome(false, true);
	private static final CloseOutcome STOP_NO_CLOSE = new CloseOutcome(false, false);
	private static final CloseOutcome CONTINUE_CLOSE = new CloseOutcome(true, true);
	private static final CloseOutcome STOP_CLOSE = new CloseOutcome(true, false);
	
	/**
	 * Get an instance of CONTINUE_NO_CLOSE request.
	 * @return an instance of CONTINUE_NO_CLOSE request.
	 */
	public static CloseOutcome continueNoClose() {
		return CONTINUE_NO_CLOSE;
	}
	/**
   * Get an instance of STOP_NO_CLOSE request.
   * @return an instance of STOP_NO_CLOSE request.
   */
	public static CloseOutcome stopNoClose() {
		return STOP_NO_CLOSE;
	}
	/**
   * Get an instance of CONTINUE_CLOSE request.
   * @return an instance of CONTINUE_CLOSE request.
   */
	public static CloseOutcome continueClose() {
		return CONTINUE_CLOSE;
	}
	
	/**
   * Get an instance of STOP_CLOSE request.
   * @return an instance of STOP_CLOSE request.
   */
	public static CloseOutcome stopClose() {
		return STOP_CLOSE;
	}
	
  
	/**
   * Create a request
   * 
   * @param mustClose
   *          Should close the parent?
   * @param shouldContinue
   *          Should continue with virtual processing?
   */
  private CloseOutcome(boolean mustClose, boolean shouldContinue) {
    this.mustClose = mustClose;
    this.continuing = shouldContinue;
  }
  
  /**
   * Whether the parent MUST BE closed.
   * 
   * @return true if the parent must be closed.
   */
  public boolean getMustClose() {
    return mustClose;
  }

  /**
   * Whether the clients should continue searching further for closings. This is
   * used to tell if the clients should 'continue up' the DOM tree to check for
   * other parents that should be closed.
   * 
   * @return True if clients should continue searching further for closings.
   */
  public boolean getContinuing() {
    // False means stop walking up, even when mustClose is true as in stopClose.
    return continuing;
  }
  
  @Override
  public String toString() {
    // E.g. stopClose prints "Must be closed: true, should continue: false".
    StringBuilder builder = new StringBuilder("Must be closed: ").append(this.mustClose);
    builder.append(", should continue: ").append(this.continuing);
    return builder.toString();
  }  
}
