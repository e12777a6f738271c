package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Something used to compute the error range.
 */
public interface ErrorRangeProvider {
	
	/**
	 * Get the error range for parser message.
	 * 
	 * @param info The parser message.
	 * 
	 * @return The error range.
	 */
  int[] getErrorRange(DocumentPositionedInfo info);

}
