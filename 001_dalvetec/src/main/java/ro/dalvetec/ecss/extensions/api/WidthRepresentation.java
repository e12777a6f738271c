package ro.dalvetec.ecss.extensions.api;

/**
 * The width representation.
 */
public interface WidthRepresentation {
  /**
   * Gets the fixed width.
   */
  float getFixedWidth();

  /**
   * Gets the fixed width unit.
   */
  WidthRepresentation.Unit getFixedWidthUnit();

  /**
   * Gets the relative width.
   */
  float getRelativeWidth();

  /**
   * Tells if relative to parent.
   */
  boolean isRelativeToParent();

  /**
   * The units of a fixed width; each is written as its CSS unit.
   */
  public enum Unit {
    /** Millimeters. */
    MILLIMETER("mm"),
    /** Centimeters. */
    CENTIMETER("cm"),
    /** Inches. */
    INCH("in"),
    /** Picas. */
    PICA("pc"),
    /** Points. */
    POINT("pt"),
    /** Pixels. */
    PIXEL("px"),
    /** The size of the font. */
    EM("em"),
    /** The height of the letter x. */
    EX("ex");

    /** The CSS unit. */
    private final String cssUnit;

    /**
     * Constructor.
     *
     * @param cssUnit The CSS unit.
     */
    Unit(String cssUnit) {
      this.cssUnit = cssUnit;
    }

    /**
     * @return The CSS unit, such as "cm".
     */
    @Override
    public String toString() {
      return cssUnit;
    }
  }
}
