package ro.dalvetec.outline;

import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Provides token outline for parsed lines of text.
 */
public interface OutlineParser {

	 /** Default token type. */
	byte DEFAULT_TYPE = 0;

	/**
	 * Check if type matches this token provider.
	 * @param type Type.
	 * @param intro Type introducer sequence.
	 * @return <code>true</code> if matched.
	 */
	boolean matchesType(byte type, String intro);
	
	/**
	 * Check if this is a stop type.
	 * @param type Type.
	 * @return <code>true</code> if it is a stop type.
	 */
	boolean isStopType(byte type);
	
	/**
	 * Parse a line of text for tokens.
	 * @param type Formerly produced token type.
	 * @param text The text to parse.
	 * @param lineNumber The line number.
	 * @param startOffset First character offset from document start.
	 * @param context Token Context.
	 * @return Items for this line.
	 */
	ITokenItem[] parseLine(byte type, String text, int lineNumber, int startOffset, TokenContext context); 

	/**
	 * Apply some marker for this token.
	 * @param marker Token marker.
	 * @param context Current token context.
	 * @return <code>true</code> if more data is available for current type.  
	 */
	boolean applyMarker(TokenMarker marker, TokenContext context);
	
	/**
	 * Set the line text to be processed
	 * @param text The text to be parsed
	 */
	void setText(String text);
}
