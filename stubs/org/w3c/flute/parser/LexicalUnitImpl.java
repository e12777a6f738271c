package org.w3c.flute.parser;

// Stand-in for the extended Flute CSS parser, which no registry serves.

import org.w3c.css.sac.LexicalUnit;

/**
 * The lexical unit impl.
 */
public class LexicalUnitImpl {
  /**
   * Clone property decl lu.
   */
  public Object clonePropertyDeclLU() {
    return null;
  }

  /**
   * Create integer.
   */
  public static Object createInteger(int value, int value2, Object value3, int value4) {
    return null;
  }

  /**
   * Create string.
   */
  public static LexicalUnit createString(int value, int value2, Object value3, String text) {
    return null;
  }

  /**
   * Gets the column number.
   */
  public Object getColumnNumber() {
    return null;
  }

  /**
   * Gets the function name.
   */
  public String getFunctionName() {
    return null;
  }

  /**
   * Gets the lexical unit type.
   */
  public int getLexicalUnitType() {
    return 0;
  }

  /**
   * Gets the line number.
   */
  public Object getLineNumber() {
    return null;
  }

  /**
   * Gets the next lexical unit.
   */
  public Object getNextLexicalUnit() {
    return null;
  }

  /**
   * Gets the parameters.
   */
  public LexicalUnit getParameters() {
    return null;
  }

  /**
   * Gets the previous lexical unit.
   */
  public Object getPreviousLexicalUnit() {
    return null;
  }

  /**
   * Serialize.
   */
  public Object serialize() {
    return null;
  }

  /** The next. */
  private Object next;

  /**
   * Sets the next.
   */
  public void setNext(Object value) {
    this.next = value;
  }

  /** The prev. */
  private LexicalUnitImpl prev;

  /**
   * Sets the prev.
   */
  public void setPrev(LexicalUnitImpl lexicalUnitImpl) {
    this.prev = lexicalUnitImpl;
  }

  /**
   * To string no next.
   */
  public static void toStringNoNext(StringBuilder stringBuilder) {
  }
}
