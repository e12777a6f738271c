package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.css.functions.LexicalUnitWrapper;

/**
 * A length given by a calc() expression: it is computed against the reference width each time it
 * is asked for.
 */
public class CalcLength extends RelativeLength {
  /** The calc() expression. */
  private LexicalUnitWrapper lexicalUnitWrapper;

  /** The width of the container when the length was created. */
  private float containerWidth;

  /** Computes the lengths of the expression. */
  private CssModelBase cssModelBase;

  /**
   * Constructor.
   *
   * @param lexicalUnitWrapper The calc() expression.
   * @param containerWidth The width of the container when the length is created.
   * @param cssModelBase Computes the lengths of the expression.
   */
  public CalcLength(LexicalUnitWrapper lexicalUnitWrapper, float containerWidth,
      CssModelBase cssModelBase) {
    super(0, TYPE_CALC);
    this.lexicalUnitWrapper = lexicalUnitWrapper;
    this.containerWidth = containerWidth;
    this.cssModelBase = cssModelBase;
  }

  /**
   * @param referenceValue The width the percentages of the expression are taken from.
   * @return The value of the expression.
   */
  @Override
  public int get(int referenceValue) {
    return cssModelBase.computeLength(lexicalUnitWrapper, referenceValue);
  }

  /**
   * @return The width of the container when the length was created.
   */
  public float getContainerWidth() {
    return containerWidth;
  }
}
