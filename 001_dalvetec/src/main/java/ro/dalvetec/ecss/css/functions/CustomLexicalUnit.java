package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;

/**
 * A CSS value that an extension function of the editor computes, such as a reference to a named
 * string or an action: it stands in the chain of lexical units of a property like the values the
 * parser reads. It has no previous or next unit of its own.
 */
public class CustomLexicalUnit implements LexicalUnit {
  /** The SAC type of the unit. */
  private short type;

  /** The text of the unit, or <code>null</code>. */
  private String text;

  /**
   * Constructor.
   *
   * @param type The SAC type of the unit.
   */
  public CustomLexicalUnit(short type) {
    this.type = type;
  }

  /**
   * Constructor.
   *
   * @param type The SAC type of the unit.
   * @param text The text of the unit.
   */
  public CustomLexicalUnit(short type, String text) {
    this.type = type;
    this.text = text;
  }

  /**
   * Constructor of an identifier with no text.
   */
  public CustomLexicalUnit() {
    this(SAC_IDENT);
  }

  /**
   * Writes the unit as CSS, without the units that follow it.
   *
   * @param sb Receives the CSS.
   */
  public void toStringNoNext(StringBuilder sb) {
    if (text != null) {
      sb.append(text);
    }
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getStringValue()
   */
  @Override
  public String getStringValue() {
    return text;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getLexicalUnitType()
   */
  @Override
  public short getLexicalUnitType() {
    return type;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getNextLexicalUnit()
   */
  @Override
  public LexicalUnit getNextLexicalUnit() {
    return null;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getPreviousLexicalUnit()
   */
  @Override
  public LexicalUnit getPreviousLexicalUnit() {
    return null;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getIntegerValue()
   */
  @Override
  public int getIntegerValue() {
    return 0;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getFloatValue()
   */
  @Override
  public float getFloatValue() {
    return 0;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getDimensionUnitText()
   */
  @Override
  public String getDimensionUnitText() {
    return null;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getFunctionName()
   */
  @Override
  public String getFunctionName() {
    return type == SAC_FUNCTION ? text : null;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getParameters()
   */
  @Override
  public LexicalUnit getParameters() {
    return null;
  }

  /**
   * @see org.w3c.css.sac.LexicalUnit#getSubValues()
   */
  @Override
  public LexicalUnit getSubValues() {
    return null;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    toStringNoNext(sb);
    return sb.toString();
  }
}
