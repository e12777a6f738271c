package ro.dalvetec.ecss.css.functions;

/**
 * LU implementation to store a evaluated string value.
 *
 */
public class StringValueUnit extends CustomLexicalUnit {

	/**
	 * The string value.
	 */
	private final String value;

	/**
	 * Constructor.
	 * 
	 * @param value The string value.
	 */
	public StringValueUnit(String value) {
		// Carries an already evaluated string under a fixed custom lexical unit type.
		super((short) 116);
		this.value = value;
	}

	/**
	 * @return The string value.
	 */
	public String getValue() {
		return value;
	}
}
