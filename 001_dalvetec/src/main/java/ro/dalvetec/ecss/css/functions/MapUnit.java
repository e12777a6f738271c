package ro.dalvetec.ecss.css.functions;

import java.util.Map;

/**
 * Map lexical unit
 */
public class MapUnit extends CustomLexicalUnit {
	/**
	 * The map content.
	 */
	private final Map<String, Object> map;

	/**
	 * Constructor
	 */
	public MapUnit(Map<String, Object> map) {
		super((short) 113);
		// The given map is stored as-is, so changes made through getMap are shared with the
		// caller.
		this.map = map;
	}

	/**
	 * @return The map with content.
	 */
	public Map<String, Object> getMap() {
		return map;
	}
}
