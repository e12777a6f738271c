package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.css.functions.LexicalUnitWrapper;

/**
 * The calc length.
 */
public class CalcLength extends RelativeLength {
  /** The lexical unit wrapper. */
  private LexicalUnitWrapper lexicalUnitWrapper;

  /** The value. */
  private float value;

  /** The css model base. */
  private CssModelBase cssModelBase;

  /**
   * Constructor.
   */
  public CalcLength(LexicalUnitWrapper lexicalUnitWrapper, float value, CssModelBase cssModelBase) {
    super(0, 0);
    this.lexicalUnitWrapper = lexicalUnitWrapper;
    this.value = value;
    this.cssModelBase = cssModelBase;
  }
}
