package ro.dalvetec.ecss.css.functions;

/**
 * Styleset lexical unit
 */
public class StylesetUnit extends CustomLexicalUnit {
	/**
	 * The styleset name.
	 */
	private final String styleName;

	/**
	 * Constructor
	 */
	public StylesetUnit(String styleName) {
		super((short) 124);
		this.styleName = styleName;
	}

	/**
	 * @return The styleset name.
	 */
	public String getStyleName() {
		return styleName;
	}
	
	@Override
	public void toStringNoNext(StringBuilder sb){
		// Only this unit is printed, not the ones after it. The name is appended as-is without
		// quotes.
		sb.append("styleset(").append(styleName).append(")");
	}
}
