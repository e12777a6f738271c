/*
 * Mutable snapshot of a SAC lexical unit: the constructor copies every field from the source. The
 * setters let rewrite rules replace the string value and let LexicalUnitChain relink copies
 * through next, previous and sub-value pointers.
 */
package ro.dalvetec.ecss.webapp.css.lexicalrewrite;

import org.w3c.css.sac.LexicalUnit;

class LinkedLexicalUnit implements LexicalUnit {
	private String dimensionUnitText;
	private float floatValue;
	private String functionName;
	private int integerValue;
	private LexicalUnit nextUnit;
	private short unitType;
	private LexicalUnit parameters;
	private LexicalUnit previousUnit;
	private String stringValue;
	private LexicalUnit subValues;

	LinkedLexicalUnit(LexicalUnit lex) {
		// getDimensionUnitText may throw IllegalStateException for units without a dimension; that
		// case is stored as null, while other getters are called unconditionally.
		try {
			dimensionUnitText = lex.getDimensionUnitText();
		} catch (IllegalStateException e) {
			dimensionUnitText = null;
		}
		floatValue = lex.getFloatValue();
		functionName = lex.getFunctionName();
		integerValue = lex.getIntegerValue();
		// Links still point into the source chain until LexicalUnitChain replaces them.
		nextUnit = lex.getNextLexicalUnit();
		unitType = lex.getLexicalUnitType();
		parameters = lex.getParameters();
		previousUnit = lex.getPreviousLexicalUnit();
		stringValue = lex.getStringValue();
		subValues = lex.getSubValues();
	}

	public String getDimensionUnitText() {
		return dimensionUnitText;
	}

	public float getFloatValue() {
		return floatValue;
	}

	public String getFunctionName() {
		return functionName;
	}

	public int getIntegerValue() {
		return integerValue;
	}

	public short getLexicalUnitType() {
		return unitType;
	}

	public LexicalUnit getNextLexicalUnit() {
		return nextUnit;
	}

	public LexicalUnit getParameters() {
		return parameters;
	}

	public LexicalUnit getPreviousLexicalUnit() {
		return previousUnit;
	}

	public String getStringValue() {
		return stringValue;
	}

	public LexicalUnit getSubValues() {
		return subValues;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * Also sets parameters, so a function's rewritten arguments are what getParameters returns,
	 * which FloatingToolbarWriter.writeComplex reads.
	 */
	public void setSubValues(LexicalUnit subValues) {
		this.subValues = subValues;
		this.parameters = subValues;
	}

	public void setNextUnit(LexicalUnit nextUnit) {
		this.nextUnit = nextUnit;
	}

	public void setPreviousUnit(LexicalUnit previousUnit) {
		this.previousUnit = previousUnit;
	}
}
