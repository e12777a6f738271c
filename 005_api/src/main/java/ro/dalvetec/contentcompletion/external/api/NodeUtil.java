package ro.dalvetec.contentcompletion.external.api;

/**
 * Context node util.
 */
public class NodeUtil {
	
	/**
	 * Returns the local name from a NOde QName.
	 * 
	 * @param qName Node qualified name.
	 * 
	 * @return The local name.
	 */
	public static String getLocalName(String qName) {
		// A null qName comes back as null, and a name without a colon comes back whole.
		String local = qName;
		if (qName != null) {
			// Splits at the last colon, so "a:b:c" gives "c", while getPrefix splits at the first
			// colon and gives "a".
			int idx = qName.lastIndexOf(':');
			if (idx != -1) {
				local = qName.substring(idx + 1);
			}
		}
		return local;
	}
	
	/**
	 * Returns the prefix of a node from its QName.
	 * 
	 * @param qName Node qualified name.
	 * @return The node prefix.
	 */
	public static String getPrefix(String qName) {
		String prefix = null;
		if (qName != null) {
			// Null is kept for a null qName and an unprefixed name gets the empty string, so
			// callers can tell the two apart.
			prefix = "";
			int idx = qName.indexOf(':');
			if (idx != -1) {
				prefix = qName.substring(0, idx);
			}
		}
		return prefix;
	}

}
