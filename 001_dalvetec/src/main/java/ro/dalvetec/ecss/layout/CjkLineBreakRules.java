/*
 * Decides whether a character may begin or end a line when breaking CJK text, using two sets of
 * forbidden characters built once in a static block. Each set is an array of four strings, each
 * decoded from a byte table with its own legacy charset, so one Unicode character may be listed
 * under several encodings. canStartLine and canEndLine scan the matching array and return true
 * only when no string in it contains the character. isCjkChar separately classifies a character by
 * fixed code point ranges and shares no state with the other methods.
 */
package ro.dalvetec.ecss.layout;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Line break rules for CJK.
 */
public class CjkLineBreakRules {

	private static final Logger log = LoggerFactory.getLogger(CjkLineBreakRules.class.getName());

	/**
	 * Characters forbidden at end of line.
	 */
	private static String[] lineEndForbidden;
	/**
	 * Characters forbidden on start of line.
	 */
	private static String[] lineStartForbidden;
	
	static {
		try {
			// The end-of-line set is built in full before the start-of-line set, and each new
			// String(bytes, charset) throws UnsupportedEncodingException when the JVM does not
			// support the named charset.
			lineEndForbidden = new String[] {
					/*start SJIS*/
					new String(
						new byte[]{
							36, -94, -127, 109,
							-127, 119, 40, -127,
							101, -127, 111, -127,
							121, 91, -127, 103,
							-127, 113, -127, -113,
							92, -127, 105, -127,
							115, -127, -112, 123,
							-127, 107, -127, 117,
							-127, -110
					},
					"Shift_JIS"
					)
					/*start Big5*/, new String(
							new byte[]{
								0, 40, -95, 101,
								-95, 115, -95, -93,
								0, 91, -95, 103,
								-95, 117, -95, -91,
								0, 123, -95, 105,
								-95, 119, -95, -89,
								-95, 93, -95, 107,
								-95, 121, -95, -87,
								-95, 95, -95, 109,
								-95, 123, -95, -85,
								-95, 97, -95, 111,
								-95, 125, -95, 99,
								-95, 113, -95, -95
							},
							"Big5")
					/*start GB*/, new String(
							new byte[]{
								0, 40, -95, -74, 
								-93, -80, -93, -73,
							    0, 91, -95, -72, 
							    -93, -79, -93, -72,
							    0, 123, -95, -70, 
							    -93, -78, -93, -71,
							    -95, -82, -95, -68, 
							    -93, -77, -93, -37,
							    -95, -80, -95, -66, 
							    -93, -76, -93, -5,
							    -95, -78, -93, -88, 
							    -93, -75, -95, -76,
							    -93, -82, -93, -74
							}, 
							"GB2312")
					/*start KSC*/
					, new String(
							new byte[] {
								40, -95, -80, -95,
								-70, -93, -36, 91, 
								-95, -78, -95, -68, 
								-93, -5, 92, -95,
								-76, -93, -92, 123,
								-95, -74, -93, -88, 
								-95, -82, -95, -72, 
								-93, -37
							}, 
							"ksc5601-1987"
							)
					};
			
					// Same layout as the end-of-line set, one string per charset in the same
					// order; a character counts as forbidden if it appears in any of them.
					lineStartForbidden = new String[] {
					/*start SJIS*/
					new String(
							new byte[] {
								33, -80, -127, 104, -126, -89,
								37, -34, -127, 106, -126, -63,
								41, -33, -127, 108, -126, -31,
								44, -127, 65, -127, 110, -126, -29,
								46, -127, 66, -127, 112, -126, -27,
								63, -127, 67, -127, 114, -126, -20,
								93, -127, 68, -127, 116, -125, 64,
								125, -127, 69, -127, 118, -125, 66,
								-95, -127, 70, -127, 120, -125, 68,
								-93, -127, 71, -127, 122, -125, 70,
								-92, -127, 72, -127, -117, -125, 72,
								-91, -127, 73, -127, -116, -125, 98,
								-89, -127, 74, -127, -115, -125, -125,
								-88, -127, 75, -127, -114, -125, -123,
								-87, -127, 82, -127, -111, -125, -121,
								-92, -127, 83, -127, -109, -125, -114,
								-85, -127, 84, -127, -15, -125, -107,
								-84, -127, 85, -126, -97, -125, -106,
								-83, -127, 88, -126, -95,
								-82, -127, 91, -126, -93,
								-81, -127, 102, -126, -91
							}, "Shift_JIS")
					, /*start Big5 */ new String(
							new byte[]{
								0, 33, -95, 71,
								-95, 86, -95, 110,
								0, 41, -95, 72,
								-95, 87, -95, 112,
								0, 44, -95, 73,
								-95, 88, -95, 114,
								0, 46, -95, 74,
								-95, 89, -95, 116,
								0, 58, -95, 75,
								-95, 90, -95, 118,
								0, 59, -95, 76,
								-95, 91, -95, 120,
								0, 63, -95, 75,
								-95, 92, -95, 122,
								0, 93, -95, 78,
								-95, 94, -95, 124,
								0, 125, -95, 79,
								-95, 96, -95, 126,
								-95, 65, -95, 80,
								-95, 98, -95, -94,
								-95, 66, -95, 81,
								-95, 100, -95, -92,
								-95, 67, -95, 82,
								-95, 102, -95, -90,
								-95, 68, -95, 83,
								-95, 104, -95, -88,
								-95, 69, -95, 84,
								-95, 106, -95, -86,
								-95, 70, -95, 85,
								-95, 108, -95, -84
							}, "BIG5")
					/*start GB*/, new String(
							new byte[]{
								0, 33, -95, -92, -95, -79, -93, -89,
								0, 41, -95, -91, -95, -77, -93, -87,
								0, 44, -95, -90, -95, -75, -93, -84,
								0, 46, -95, -89, -95, -73, -93, -82,
								0, 58, -95, -88, -95, -71, -93, -70,
								0, 59, -95, -87, -95, -69, -93, -69,
								0, 63, -95, -86, -95, -67, -93, -65,
								0, 93, -95, -85, -95, -65, -93, -35,
								0, 125, -95, -84, -95, -61, -93, -32,
								-95, -94, -95, -83, -93, -95, -93, -4,
								-95, -93, -95, -81, -93, -94, -93, -3
							}, 
							"GB2312"
							)
					/*start KSC*/, new String(
							new byte[]{
								33, 125, -95, -67,
								-93, -84, 37, -95,
								-94, -95, -58, -93,
								-82, 41, -95, -81,
								-95, -57, -93, -70,
								44, -95, -79, -95,
								-56, -93, -69, 46,
								-95, -77, -95, -55,
								-93, -65, 58, -95,
								-75, -95, -53, -93,
								-36, 59, -95, -73,
								-93, -95, -93, -35,
								63, -95, -71, -93,
								-91, -93, -3, 93,
								-95, -69, -93, -87
							}, "ksc5601-1987")
						};
		} catch (UnsupportedEncodingException e) {
			log.error("Cannot initiate the CJK line braking rules becaus of: ", e);
			// If any charset is missing, both sets are reset to empty, even one that was already
			// built; with empty sets canStartLine and canEndLine return true for every character.
			lineEndForbidden = new String[0];
			lineStartForbidden = new String[0];
		} 

	}
	
	/**
	 * Returns true when the single UTF-16 code unit falls in any of the listed inclusive ranges; a
	 * character outside the Basic Multilingual Plane arrives as a surrogate, and no surrogate lies
	 * in these ranges.
	 */
	static boolean isCjkChar(char ch) {
		return (ch >= '\u3000' && ch <= '\u30FF')
				|| (ch >= '\u3400' && ch <= '\u4DB5')
				|| (ch >= '\u4E00' && ch <= '\u9FA5')
				|| (ch >= '\u9FA6' && ch <= '\u9FBB')
				|| (ch >= '\uF900' && ch <= '\uFA2D')
				|| (ch >= '\uFA30' && ch <= '\uFA6A')
				|| (ch >= '\uFA70' && ch <= '\uFAD9')
				|| (ch >= '\u2E80' && ch <= '\u2E99')
				|| (ch >= '\u2E9B' && ch <= '\u2EF3')
				|| (ch >= '\u2F00' && ch <= '\u2FD5')
				|| (ch >= '\u3200' && ch <= '\u3043')
				|| (ch >= '\u3250' && ch <= '\u32FE')
				|| (ch >= '\u3300' && ch <= '\u33FF');
	}
	
	/**
	 * Tells if this char can start a new line.
	 * @param ch the character
	 * @return if this char can start a new line
	 */
	public static boolean canStartLine(char ch) {
		// isProhibited holds the returned answer, true meaning ch may start a line; it turns false
		// at the first forbidden string that contains ch, and the loop stops there. Example: a
		// character found only in the Big5 string stops the loop at the second element and returns
		// false.
		boolean isProhibited = true;
		for (String current : lineStartForbidden) {
			if (current.indexOf(ch) != -1) {
				isProhibited = false;
				break;
			}
		}
		return isProhibited;
	}
	
	/**
	 * Tells if this char can end a line.
	 * @param ch the character
	 * @return if this char can end a line
	 */
	public static boolean canEndLine(char ch) {
		// Mirrors canStartLine over the end-of-line set: true unless some string in
		// lineEndForbidden contains ch.
		boolean isProhibited = true;
		for (String current : lineEndForbidden) {
			if (current.indexOf(ch) != -1) {
				isProhibited = false;
				break;
			}
		}
		return isProhibited;
	}
}
