package org.w3c.flute.parser;

// Stand-in for the extended Flute CSS parser, which no registry serves.

import org.w3c.css.sac.LexicalUnit;

/**
 * A value of a CSS property: a chain of lexical units, each linked to the previous and the next
 * one.
 */
public class LexicalUnitImpl implements LexicalUnit {

  /**
   * The SAC type of the unit.
   */
  private final short type;

  /**
   * Where the unit was read.
   */
  private final int line;

  /**
   * Where the unit was read.
   */
  private final int column;

  /**
   * The previous unit, or <code>null</code>.
   */
  private LexicalUnitImpl prev;

  /**
   * The next unit, or <code>null</code>.
   */
  private LexicalUnitImpl next;

  /**
   * The integer value.
   */
  private int intValue;

  /**
   * The float value.
   */
  private float floatValue;

  /**
   * The dimension unit, for the dimension types.
   */
  private String dimension;

  /**
   * The string value, URL, identifier or function name.
   */
  private String stringValue;

  /**
   * The parameters of a function.
   */
  private LexicalUnitImpl parameters;

  /**
   * Constructor. The unit is linked after the previous one.
   *
   * @param type The SAC type.
   * @param line Where the unit was read, or -1.
   * @param column Where the unit was read, or -1.
   * @param previous The previous unit, or <code>null</code>.
   */
  protected LexicalUnitImpl(short type, int line, int column, LexicalUnitImpl previous) {
    this.type = type;
    this.line = line;
    this.column = column;
    if (previous != null) {
      previous.setNext(this);
      this.prev = previous;
    }
  }

  /**
   * @return A string unit.
   */
  public static LexicalUnitImpl createString(int line, int column, LexicalUnitImpl previous, String value) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_STRING_VALUE, line, column, previous);
    unit.stringValue = value;
    return unit;
  }

  /**
   * @return A URL unit.
   */
  public static LexicalUnitImpl createURL(int line, int column, LexicalUnitImpl previous, String value) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_URI, line, column, previous);
    unit.stringValue = value;
    return unit;
  }

  /**
   * @return An integer unit.
   */
  public static LexicalUnitImpl createInteger(int line, int column, LexicalUnitImpl previous, int value) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_INTEGER, line, column, previous);
    unit.intValue = value;
    unit.floatValue = value;
    return unit;
  }

  /**
   * @return An identifier unit, such as <code>block</code>.
   */
  public static LexicalUnitImpl createIdent(int line, int column, LexicalUnitImpl previous, String value) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_IDENT, line, column, previous);
    unit.stringValue = value;
    return unit;
  }

  /**
   * @return A number unit without a dimension.
   */
  public static LexicalUnitImpl createNumber(int line, int column, LexicalUnitImpl previous, float value) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_REAL, line, column, previous);
    unit.floatValue = value;
    unit.intValue = (int) value;
    return unit;
  }

  /**
   * @param type The SAC type of the dimension, such as {@link #SAC_PIXEL} or
   * {@link #SAC_PERCENTAGE}.
   * @param unitText The dimension as written, such as "px" or "%".
   * @return A number unit with a dimension.
   */
  public static LexicalUnitImpl createDimension(int line, int column, LexicalUnitImpl previous,
      short type, float value, String unitText) {
    LexicalUnitImpl unit = new LexicalUnitImpl(type, line, column, previous);
    unit.floatValue = value;
    unit.intValue = (int) value;
    unit.dimension = unitText;
    return unit;
  }

  /**
   * @param type The SAC type of the operator, such as {@link #SAC_OPERATOR_COMMA} or
   * {@link #SAC_OPERATOR_SLASH}.
   * @param text The operator as written.
   * @return An operator unit.
   */
  public static LexicalUnitImpl createOperator(int line, int column, LexicalUnitImpl previous,
      short type, String text) {
    LexicalUnitImpl unit = new LexicalUnitImpl(type, line, column, previous);
    unit.stringValue = text;
    return unit;
  }

  /**
   * @return The <code>inherit</code> unit.
   */
  public static LexicalUnitImpl createInherit(int line, int column, LexicalUnitImpl previous) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_INHERIT, line, column, previous);
    unit.stringValue = "inherit";
    return unit;
  }

  /**
   * @param name The attribute name given to <code>attr()</code>.
   * @return An <code>attr(name)</code> unit.
   */
  public static LexicalUnitImpl createAttr(int line, int column, LexicalUnitImpl previous, String name) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_ATTR, line, column, previous);
    unit.stringValue = name;
    return unit;
  }

  /**
   * @param params The red, green and blue components, separated by commas.
   * @return An <code>rgb(r, g, b)</code> unit.
   */
  public static LexicalUnitImpl createRGBColor(int line, int column, LexicalUnitImpl previous,
      LexicalUnitImpl params) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_RGBCOLOR, line, column, previous);
    unit.stringValue = "rgb";
    unit.parameters = params;
    return unit;
  }

  /**
   * @return A function unit.
   */
  public static LexicalUnitImpl createFunction(int line, int column, LexicalUnitImpl previous,
      String name, LexicalUnitImpl params) {
    LexicalUnitImpl unit = new LexicalUnitImpl(SAC_FUNCTION, line, column, previous);
    unit.stringValue = name;
    unit.parameters = params;
    return unit;
  }

  /**
   * @param type The SAC type of the function, such as {@link #SAC_COUNTER_FUNCTION} or
   * {@link #SAC_FUNCTION}.
   * @return A function unit of that type.
   */
  public static LexicalUnitImpl createFunction(int line, int column, LexicalUnitImpl previous,
      short type, String name, LexicalUnitImpl params) {
    LexicalUnitImpl unit = new LexicalUnitImpl(type, line, column, previous);
    unit.stringValue = name;
    unit.parameters = params;
    return unit;
  }

  @Override
  public short getLexicalUnitType() {
    return type;
  }

  @Override
  public LexicalUnit getNextLexicalUnit() {
    return next;
  }

  @Override
  public LexicalUnit getPreviousLexicalUnit() {
    return prev;
  }

  /**
   * @param next The next unit, a unit of this parser, or <code>null</code> to end the chain here.
   */
  public void setNext(LexicalUnit next) {
    this.next = (LexicalUnitImpl) next;
  }

  /**
   * @param prev The previous unit, a unit of this parser, or <code>null</code>.
   */
  public void setPrev(LexicalUnit prev) {
    this.prev = (LexicalUnitImpl) prev;
  }

  @Override
  public int getIntegerValue() {
    return intValue;
  }

  @Override
  public float getFloatValue() {
    return floatValue;
  }

  @Override
  public String getDimensionUnitText() {
    return dimension;
  }

  @Override
  public String getFunctionName() {
    return type == SAC_FUNCTION ? stringValue : null;
  }

  @Override
  public LexicalUnit getParameters() {
    return parameters;
  }

  @Override
  public String getStringValue() {
    return stringValue;
  }

  @Override
  public LexicalUnit getSubValues() {
    return parameters;
  }

  /**
   * @return Where the unit was read, or -1.
   */
  public int getLineNumber() {
    return line;
  }

  /**
   * @return Where the unit was read, or -1.
   */
  public int getColumnNumber() {
    return column;
  }

  /**
   * @return A copy of the whole chain that starts with this unit, so that a property declaration
   * can be changed without touching the shared value.
   */
  public LexicalUnitImpl clonePropertyDeclLU() {
    LexicalUnitImpl first = null;
    LexicalUnitImpl last = null;
    for (LexicalUnitImpl u = this; u != null; u = u.next) {
      LexicalUnitImpl copy = new LexicalUnitImpl(u.type, u.line, u.column, last);
      copy.intValue = u.intValue;
      copy.floatValue = u.floatValue;
      copy.dimension = u.dimension;
      copy.stringValue = u.stringValue;
      copy.parameters = u.parameters != null ? u.parameters.clonePropertyDeclLU() : null;
      if (first == null) {
        first = copy;
      }
      last = copy;
    }
    return first;
  }

  /**
   * Writes this unit, without the ones after it, as CSS.
   *
   * @param sb Where to write.
   */
  public void toStringNoNext(StringBuilder sb) {
    switch (type) {
      case SAC_STRING_VALUE:
        sb.append('"').append(stringValue.replace("\"", "\\\"")).append('"');
        break;
      case SAC_URI:
        sb.append("url(\"").append(stringValue).append("\")");
        break;
      case SAC_INTEGER:
        sb.append(intValue);
        break;
      case SAC_REAL:
        sb.append(floatValue);
        break;
      case SAC_OPERATOR_COMMA:
        sb.append(',');
        break;
      case SAC_ATTR:
        sb.append("attr(").append(stringValue).append(')');
        break;
      case SAC_FUNCTION:
      case SAC_COUNTER_FUNCTION:
      case SAC_COUNTERS_FUNCTION:
      case SAC_RECT_FUNCTION:
      case SAC_RGBCOLOR:
        sb.append(stringValue).append('(');
        if (parameters != null) {
          sb.append(parameters.serialize());
        }
        sb.append(')');
        break;
      default:
        if (dimension != null) {
          sb.append(floatValue).append(dimension);
        } else if (stringValue != null) {
          sb.append(stringValue);
        }
        break;
    }
  }

  /**
   * @return The chain that starts with this unit written as CSS, units separated by spaces.
   */
  public String serialize() {
    StringBuilder sb = new StringBuilder();
    for (LexicalUnitImpl u = this; u != null; u = u.next) {
      if (u != this && u.type != SAC_OPERATOR_COMMA) {
        sb.append(' ');
      }
      u.toStringNoNext(sb);
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return serialize();
  }
}
